/*
 * Declares three sync targets, UI, RENDER and TRACKING; no behaviour is defined here.
 */
package com.brabefen.synaxis.foundation.state;

public enum SyncTarget {
    UI,
    RENDER,
    TRACKING
}
