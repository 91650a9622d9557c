/*
 * Outcome of a UI command with a message: null becomes empty and anything past 1024 characters is
 * cut, so a 1500-character message keeps its first 1024.
 */
package com.brabefen.synaxis.foundation.ui.session;

public record UiCommandResult(boolean accepted, String message) {
    private static final int MAX_MESSAGE_LENGTH = 1024;

    public UiCommandResult {
        message = message == null ? "" : message.length() > MAX_MESSAGE_LENGTH ? message.substring(0, MAX_MESSAGE_LENGTH) : message;
    }

    public static UiCommandResult ok() {
        return new UiCommandResult(true, "");
    }

    public static UiCommandResult rejected(String reason) {
        return new UiCommandResult(false, reason);
    }
}
