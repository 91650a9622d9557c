package com.brabefen.synaxis.foundation.cimulink.core.component;

/**
 * Mutable per-node state that lives as long as the circuit runtime. Types that keep nothing
 * between ticks use {@link #NONE}.
 */
public interface ComponentMemory {
    ComponentMemory NONE = new ComponentMemory() {
    };
}
