package com.brabefen.synaxis.foundation.state;

/**
 * How a client applies a synced value.
 */
public enum SyncApplyMode {
    /**
     * Through the field's setter, so client-side code sees the value as if set locally.
     */
    APPLY,
    /**
     * Kept only as the client's replica: get returns it, the setter is never called.
     */
    REPLICA_ONLY
}
