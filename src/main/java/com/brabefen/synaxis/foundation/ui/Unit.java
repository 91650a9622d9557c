package com.brabefen.synaxis.foundation.ui;

/**
 * The value of a command or session that carries nothing.
 */
public enum Unit {
    INSTANCE
}
