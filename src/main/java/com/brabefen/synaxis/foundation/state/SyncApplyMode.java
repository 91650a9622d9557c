package com.brabefen.synaxis.foundation.state;

/**
 * How a client applies a synced value.
 */
public enum SyncApplyMode {
    APPLY,
    REPLICA_ONLY
}
