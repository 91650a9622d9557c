package com.brabefen.synaxis.foundation.cimulink.core.component;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import net.minecraft.nbt.CompoundTag;

import java.util.Map;

/**
 * Base for a type with one config class: a config of any other class is read as the default.
 */
public abstract class TypedComponentType<C extends ComponentConfig> implements ComponentType {
    private final ComponentTypeId id;
    private final Class<C> configClass;
    private final C defaultConfig;

    protected TypedComponentType(ComponentTypeId id, Class<C> configClass, C defaultConfig) {
        this.id = id;
        this.configClass = configClass;
        this.defaultConfig = defaultConfig;
    }

    @Override
    public final ComponentTypeId id() {
        return id;
    }

    @Override
    public final C defaultConfig() {
        return defaultConfig;
    }

    public final C config(ComponentConfig config) {
        return configClass.isInstance(config) ? configClass.cast(config) : defaultConfig;
    }

    @Override
    public final ComponentSchema schema(ComponentConfig config) {
        return schemaOf(config(config));
    }

    @Override
    public final Map<String, SignalValue> evaluate(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        return eval(ctx, config(config), memory, inputs);
    }

    @Override
    public final CompoundTag saveConfig(ComponentConfig config) {
        var tag = new CompoundTag();
        save(config(config), tag);
        return tag;
    }

    @Override
    public final ComponentConfig loadConfig(CompoundTag tag) {
        return tag == null ? defaultConfig : load(tag);
    }

    protected abstract ComponentSchema schemaOf(C config);

    protected abstract Map<String, SignalValue> eval(EvalContext ctx, C config, ComponentMemory memory, Map<String, SignalValue> inputs);

    protected void save(C config, CompoundTag tag) {
    }

    protected C load(CompoundTag tag) {
        return defaultConfig;
    }
}
