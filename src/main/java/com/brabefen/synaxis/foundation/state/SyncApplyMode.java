/*
 * Declares two sync apply modes, APPLY and REPLICA_ONLY; no behaviour is defined here.
 */
package com.brabefen.synaxis.foundation.state;

public enum SyncApplyMode {
    APPLY,
    REPLICA_ONLY
}
