package com.brabefen.synaxis.foundation.cimulink.game.lua;

/**
 * Thrown when a Luacuit execution exceeds its timeout limit.
 */
public final class LuacuitTimeoutException extends RuntimeException {
    /**
     * Unchecked, so it passes through callers without being declared.
     */
    public LuacuitTimeoutException(String message) {
        super(message);
    }
}
