/*
 * Single-value payload for commands that carry no data, such as action buttons.
 */
package com.brabefen.synaxis.foundation.ui;

public enum Unit {
    INSTANCE
}
