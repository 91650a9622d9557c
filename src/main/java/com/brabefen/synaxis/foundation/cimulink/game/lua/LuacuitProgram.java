/*
 * Luacuit source text, which must be non-blank. sourceSizeBytes counts UTF-8 bytes, for example 2
 * for "é", and the budget check compares that figure.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import java.nio.charset.StandardCharsets;

public record LuacuitProgram(String source) {
    public LuacuitProgram {
        if (source == null || source.isBlank()) {
            throw new IllegalArgumentException("Luacuit source cannot be blank");
        }
    }

    public int sourceSizeBytes() {
        return source.getBytes(StandardCharsets.UTF_8).length;
    }
}
