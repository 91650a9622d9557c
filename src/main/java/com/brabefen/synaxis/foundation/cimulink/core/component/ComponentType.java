/*
 * Contract every component type fulfils: an id, a default config, a schema for each config, and
 * evaluation from named input signals to named output signals. The defaults give stateless
 * GAME_TICK semantics, no memory, a no-op commit, an empty saved tag and a load that returns the
 * default config.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import net.minecraft.nbt.CompoundTag;

import java.util.Map;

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

    Map<String, SignalValue> evaluate(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs);

    /**
     * Hook for updating memory apart from evaluate; FlipFlopComponent changes its state only here,
     * so its evaluate reports the stored value.
     */
    default void commit(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
    }

    default CompoundTag saveConfig(ComponentConfig config) {
        return new CompoundTag();
    }

    default ComponentConfig loadConfig(CompoundTag tag) {
        return defaultConfig();
    }
}
