/*
 * Marker type for per-instance state; NONE is the shared value for types that keep none.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

public interface ComponentMemory {
    ComponentMemory NONE = new ComponentMemory() {
    };
}
