/*
 * Lets a whole circuit definition act as one component. Its schema is taken from the definition's
 * public inputs and outputs. createMemory compiles the definition with the registry given at
 * construction and keeps a runtime per instance. Each evaluate call ticks that runtime with the
 * inputs and returns its public outputs. Configs are saved as the definition's own tag under the
 * key "circuit".
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitCompiler;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitRuntime;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import net.minecraft.nbt.CompoundTag;

import java.util.Map;

public final class CircuitComponentType extends TypedComponentType<CircuitComponentConfig> {
    public static final ComponentTypeId DEFAULT_ID = ComponentTypeId.of("synaxis:circuit");
    private final ComponentRegistry registry;

    public CircuitComponentType(ComponentRegistry registry) {
        super(DEFAULT_ID, CircuitComponentConfig.class, new CircuitComponentConfig(CircuitDefinition.EMPTY));
        this.registry = registry;
    }

    /**
     * Per-instance state: the runtime, or null when compilation reported errors.
     */
    private record Memory(CircuitRuntime runtime) implements ComponentMemory {
    }

    @Override
    protected ComponentSchema schemaOf(CircuitComponentConfig config) {
        return ComponentSchema.of(config.definition().publicInputs(), config.definition().publicOutputs());
    }

    @Override
    public ComponentMemory createMemory(ComponentConfig config) {
        // config(config) falls back to the empty default definition when the argument is not a
        // CircuitComponentConfig; a new compile happens for every memory created.
        var compiled = new CircuitCompiler(registry).compile(config(config).definition());
        return new Memory(compiled.hasErrors() ? null : new CircuitRuntime(compiled));
    }

    @Override
    public Map<String, SignalValue> evaluate(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        // Returns an empty map when the memory is not this type's Memory or compilation failed, so
        // callers get no outputs rather than an exception.
        if (!(memory instanceof Memory(var runtime)) || runtime == null)
            return Map.of();
        // The tick must run before publicOutputs is read, so the returned outputs reflect these
        // inputs.
        runtime.tick(ctx, inputs);
        return runtime.publicOutputs();
    }

    @Override
    public CompoundTag saveConfig(ComponentConfig config) {
        var tag = new CompoundTag();
        tag.put("circuit", config(config).definition().toTag(registry));
        return tag;
    }

    @Override
    public ComponentConfig loadConfig(CompoundTag tag) {
        // A missing "circuit" key gives getCompound an empty tag, which is passed to fromTag as it
        // is.
        return new CircuitComponentConfig(CircuitDefinition.fromTag(tag.getCompound("circuit"), registry));
    }
}
