/*
 * Connects a Luacuit script to the endpoint it runs on. Before each circuit tick the binding
 * refreshes the endpoint address and the physics and bus snapshots, which the component reads when
 * it builds an input frame. Bus writes from a finished run are passed to the sink with the address
 * from the latest tick.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.CimulinkEndpointContext;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointRuntimeBinding;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;

import java.util.function.BiConsumer;
import java.util.function.Function;

public final class LuacuitHost {
    /**
     * Host that reads an empty bus and discards every write.
     */
    public static final LuacuitHost NONE = new LuacuitHost(address -> LuacuitBusSnapshot.EMPTY, (address, write) -> {
    });

    private final Function<EndpointAddress, LuacuitBusSnapshot> busSource;
    private final BiConsumer<EndpointAddress, LuacuitBusWrite> sink;
    /**
     * Volatile, so a refresh made in beforeCircuitTick is seen by reads on other threads.
     */
    private volatile EndpointAddress address;
    private volatile LuacuitPhysSnapshot phys = LuacuitPhysSnapshot.EMPTY;
    private volatile LuacuitBusSnapshot bus = LuacuitBusSnapshot.EMPTY;
    private final EndpointRuntimeBinding binding = new EndpointRuntimeBinding() {
        @Override
        public void beforeCircuitTick(CimulinkEndpointContext context) {
            // Address is null when the endpoint has no record; busSource is then called with null.
            address = context.services().record(context.id()).map(CimulinkGameServices.EndpointRecord::address).orElse(null);
            phys = LuacuitPhysSnapshots.snapshot(context.services(), context.id());
            bus = busSource.apply(address);
        }
    };

    public LuacuitHost(Function<EndpointAddress, LuacuitBusSnapshot> busSource, BiConsumer<EndpointAddress, LuacuitBusWrite> sink) {
        this.busSource = busSource;
        this.sink = sink;
    }

    public EndpointRuntimeBinding binding() {
        return binding;
    }

    LuacuitPhysSnapshot phys() {
        return phys;
    }

    LuacuitBusSnapshot bus() {
        return bus;
    }

    void deliver(LuacuitBusWrite write) {
        // Uses the address captured at the last tick, which may be null.
        sink.accept(address, write);
    }
}
