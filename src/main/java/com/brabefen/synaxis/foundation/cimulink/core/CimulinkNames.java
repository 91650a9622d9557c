/*
 * Validates Cimulink names: a letter or underscore followed by up to 63 letters, digits or
 * underscores, so 1 to 64 characters in total.
 */
package com.brabefen.synaxis.foundation.cimulink.core;

import java.util.regex.Pattern;

public final class CimulinkNames {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,63}");

    private CimulinkNames() {
    }

    public static String requireName(String name, String role) {
        // Null and non-matching names both throw, with the role at the start of the message. For
        // example, "9a" fails on its first character.
        if (name == null || !NAME.matcher(name).matches())
            throw new IllegalArgumentException(role + " name must match [A-Za-z_][A-Za-z0-9_]{0,63}, got: " + name);
        return name;
    }
}
