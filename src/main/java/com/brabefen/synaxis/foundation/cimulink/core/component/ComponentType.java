package com.brabefen.synaxis.foundation.cimulink.core.component;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import net.minecraft.nbt.CompoundTag;

import java.util.Map;

/**
 * A kind of circuit node. Every method taking a config must accept any config, falling back to
 * {@link #defaultConfig()} for one of a foreign class (editors pass {@link EmptyComponentConfig}).
 */
public interface ComponentType {
    ComponentTypeId id();

    ComponentConfig defaultConfig();

    ComponentSchema schema(ComponentConfig config);

    default ComponentSemantics semantics(ComponentConfig config) {
        return ComponentSemantics.STATELESS;
    }

    default ComponentMemory createMemory(ComponentConfig config) {
        return ComponentMemory.NONE;
    }

    /**
     * Computes outputs by port name. Inputs hold a value for every schema input (link or
     * default). An output left out of the result keeps its previous value. A stateful type must
     * compute from memory alone: its inputs may not be this tick's yet.
     */
    Map<String, SignalValue> evaluate(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs);

    /** Runs after every node of the tick has been evaluated, with this tick's inputs. */
    default void commit(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
    }

    /** Writes the config as a compound; the type id is not included. */
    default CompoundTag saveConfig(ComponentConfig config) {
        return new CompoundTag();
    }

    /** Reads what {@link #saveConfig} wrote; missing keys take the default config's values. */
    default ComponentConfig loadConfig(CompoundTag tag) {
        return defaultConfig();
    }
}
