// Stand-in for Registrate's RegistrateLangProvider.
package com.tterrag.registrate.providers;

import java.util.Map;

public class RegistrateLangProvider {
    private final Map<String, String> entries;

    public RegistrateLangProvider(Map<String, String> entries) {
        this.entries = entries;
    }

    public void add(String key, String value) {
        if (entries.putIfAbsent(key, value) != null) {
            throw new IllegalStateException("Duplicate translation key " + key);
        }
    }
}
