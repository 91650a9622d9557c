package com.brabefen.synaxis.foundation.cimulink.core;

import java.util.regex.Pattern;

/**
 * The one naming rule for ports, state keys and script inputs: a letter or underscore, then up to
 * 63 letters, digits or underscores.
 */
public final class CimulinkNames {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,63}");

    private CimulinkNames() {
    }

    public static String requireName(String name, String role) {
        if (name == null || !NAME.matcher(name).matches())
            throw new IllegalArgumentException(role + " name must match [A-Za-z_][A-Za-z0-9_]{0,63}, got: " + name);
        return name;
    }
}
