package com.brabefen.synaxis.foundation.cimulink.game.lua;

/**
 * What a Luacuit component sees of the world around it: its body, the bus devices it can read,
 * and where its changed bus writes go.
 */
public interface LuacuitHost {
    LuacuitHost NONE = new LuacuitHost() {
    };

    default LuacuitPhysSnapshot phys() {
        return LuacuitPhysSnapshot.EMPTY;
    }

    default LuacuitBusSnapshot bus() {
        return LuacuitBusSnapshot.EMPTY;
    }

    default void deliver(LuacuitBusWrite write) {
    }
}
