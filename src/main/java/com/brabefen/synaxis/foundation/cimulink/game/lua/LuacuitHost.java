package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointContext;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointRuntimeBinding;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * What a Luacuit component sees of the world around its endpoint: the body it sits on and the bus
 * devices it can read, both taken by its binding before each circuit tick, and where its changed
 * bus writes go.
 */
public final class LuacuitHost {
    public static final LuacuitHost NONE = new LuacuitHost(() -> LuacuitBusSnapshot.EMPTY, write -> {
    });

    private final Supplier<LuacuitBusSnapshot> busSource;
    private final Consumer<LuacuitBusWrite> sink;
    private volatile LuacuitPhysSnapshot phys = LuacuitPhysSnapshot.EMPTY;
    private volatile LuacuitBusSnapshot bus = LuacuitBusSnapshot.EMPTY;

    public LuacuitHost(Supplier<LuacuitBusSnapshot> busSource, Consumer<LuacuitBusWrite> sink) {
        this.busSource = busSource;
        this.sink = sink;
    }

    public EndpointRuntimeBinding binding() {
        return new EndpointRuntimeBinding() {
            @Override
            public void beforeCircuitTick(CimulinkEndpointContext context) {
                phys = LuacuitPhysSnapshots.snapshot(context.services(), context.id());
                bus = busSource.get();
            }
        };
    }

    LuacuitPhysSnapshot phys() {
        return phys;
    }

    LuacuitBusSnapshot bus() {
        return bus;
    }

    void deliver(LuacuitBusWrite write) {
        sink.accept(write);
    }
}
