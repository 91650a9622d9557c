/*
 * Circuit component with one real input and one real output that acts as a bus device. Evaluate
 * records the incoming value under "in" and returns whatever value was last written to "out". The
 * port map lives in the Device config, so a write delivered between ticks appears on the next
 * evaluation.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LuacuitBusComponent implements ComponentType {
    public static final ComponentTypeId ID = ComponentTypeId.of("synaxis:bus");
    private static final ComponentSchema SCHEMA = ComponentSchema.of(
        List.of(PortDef.input("in", SignalType.REAL)), List.of(PortDef.output("out", SignalType.REAL)));

    /**
     * Holds the device's current port values in a concurrent map, both starting at real zero, so
     * it can be read and written from more than one thread.
     */
    public record Device(Map<String, SignalValue> ports) implements ComponentConfig {
        public Device() {
            this(new ConcurrentHashMap<>(Map.of("in", SignalValue.Real.ZERO, "out", SignalValue.Real.ZERO)));
        }

        /**
         * Only a real value aimed at "out" is kept; a write to any other port, or of another
         * signal type, is dropped without error.
         */
        public void write(LuacuitBusWrite write) {
            if (write.portName().equals("out") && write.value() instanceof SignalValue.Real) {
                ports.put("out", write.value());
            }
        }
    }

    @Override
    public ComponentTypeId id() {
        return ID;
    }

    @Override
    public ComponentConfig defaultConfig() {
        return new Device();
    }

    @Override
    public ComponentSchema schema(ComponentConfig config) {
        return SCHEMA;
    }

    @Override
    public Map<String, SignalValue> evaluate(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        // Without a Device config a fresh one is made on every call, so the output is always real
        // zero and the recorded input is not kept.
        Device device = config instanceof Device given ? given : new Device();
        device.ports().put("in", inputs.get("in"));
        return Map.of("out", device.ports().get("out"));
    }
}
