/*
 * Holds at most one warm VM. install replaces any earlier one and clear empties the slot, with no
 * locking.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import java.util.Optional;

/**
 * Runtime installation slot for a Luacuit warm VM.
 */
public final class LuacuitWarmVmState {
    private LuacuitWarmVm current;

    Optional<LuacuitWarmVm> current() {
        return Optional.ofNullable(current);
    }

    void install(LuacuitWarmVm warmVm) {
        this.current = warmVm;
    }

    void clear() {
        this.current = null;
    }
}
