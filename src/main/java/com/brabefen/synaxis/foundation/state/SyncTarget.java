package com.brabefen.synaxis.foundation.state;

/**
 * Who receives a field's changes: UI goes to players with the block's screen open, RENDER and
 * TRACKING to every player tracking the chunk. Sent as an ordinal, so the order must stay.
 */
public enum SyncTarget {
    UI,
    RENDER,
    TRACKING
}
