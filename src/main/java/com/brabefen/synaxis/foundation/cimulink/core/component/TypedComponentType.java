/*
 * Base for component types whose config is one class C. Every incoming config is first narrowed to
 * C and then passed to schemaOf or eval. When C is a record, saveConfig and loadConfig use
 * reflection over its components, keying each value by its component name. They rebuild the record
 * through its canonical constructor, and the default config decides how each value is read and
 * fills in any value the tag lacks.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class TypedComponentType<C extends ComponentConfig> implements ComponentType {
    private final ComponentTypeId id;
    /**
     * Used both to narrow incoming configs and as the record class for reflection.
     */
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

    /**
     * A config of another class, or null, becomes the default, so subclasses never see a foreign
     * config.
     */
    public final C config(ComponentConfig config) {
        return configClass.isInstance(config) ? configClass.cast(config) : defaultConfig;
    }

    @Override
    public final ComponentSchema schema(ComponentConfig config) {
        return schemaOf(config(config));
    }

    /**
     * Not final, so subtypes such as CircuitComponentType can override it to use the EvalContext,
     * which eval never receives.
     */
    @Override
    public Map<String, SignalValue> evaluate(EvalContext ctx, ComponentConfig config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        return eval(config(config), memory, inputs);
    }

    protected abstract ComponentSchema schemaOf(C config);

    protected Map<String, SignalValue> eval(C config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        return Map.of();
    }

    @Override
    public CompoundTag saveConfig(ComponentConfig config) {
        var tag = new CompoundTag();
        if (!configClass.isRecord())
            return tag;
        for (var field : configClass.getRecordComponents()) {
            var name = field.getName();
            // Dispatches on the runtime class of each value: doubles, booleans and ints are stored
            // as NBT numbers, enums by constant name and lists as double tags; any other kind
            // throws IllegalStateException.
            switch (read(field, config(config))) {
                case Double value -> tag.putDouble(name, value);
                case Boolean value -> tag.putBoolean(name, value);
                case Integer value -> tag.putInt(name, value);
                case Enum<?> value -> tag.putString(name, value.name());
                case List<?> values -> {
                    var list = new ListTag();
                    values.forEach(value -> list.add(DoubleTag.valueOf((Double) value)));
                    tag.put(name, list);
                }
                default -> throw new IllegalStateException(configClass.getSimpleName() + "." + name + " cannot be saved");
            }
        }
        return tag;
    }

    @Override
    public ComponentConfig loadConfig(CompoundTag tag) {
        if (tag == null || !configClass.isRecord())
            return defaultConfig;
        var fields = configClass.getRecordComponents();
        var args = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            var name = fields[i].getName();
            // Every component is read from the default config, and that value picks the case and
            // serves as the fallback.
            var fallback = read(fields[i], defaultConfig);
            args[i] = switch (fallback) {
                // TAG_ANY_NUMERIC accepts any numeric tag type, so an int tag holding 3 loads into
                // a double component as 3.0.
                case Double value -> tag.contains(name, Tag.TAG_ANY_NUMERIC) ? tag.getDouble(name) : value;
                case Boolean value -> tag.contains(name, Tag.TAG_ANY_NUMERIC) ? tag.getBoolean(name) : value;
                case Integer value -> tag.contains(name, Tag.TAG_ANY_NUMERIC) ? tag.getInt(name) : value;
                // Compares the saved string with each constant name of the default's enum; a
                // missing or unknown name keeps the default constant.
                case Enum<?> value -> Arrays.stream(value.getDeclaringClass().getEnumConstants())
                    .filter(constant -> constant.name().equals(tag.getString(name)))
                    .findFirst()
                    .<Object>map(constant -> constant)
                    .orElse(value);
                case List<?> values -> {
                    var list = tag.getList(name, Tag.TAG_DOUBLE);
                    var doubles = new ArrayList<Double>();
                    for (int j = 0; j < list.size(); j++)
                        doubles.add(list.getDouble(j));
                    // The default list is kept only when the key is absent; a present key holding
                    // no double list loads as an empty list.
                    yield tag.contains(name) ? doubles : values;
                }
                default -> fallback;
            };
        }
        // Finds the canonical constructor from the component types in declaration order, matching
        // args; newInstance runs the compact constructor, so clamps and null defaults also apply
        // to loaded values.
        try {
            return configClass.getDeclaredConstructor(Arrays.stream(fields).map(RecordComponent::getType).toArray(Class<?>[]::new))
                .newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + configClass.getSimpleName(), e);
        }
    }

    /**
     * Reflection failures, including exceptions thrown by the accessor, are rethrown as
     * IllegalStateException.
     */
    private static Object read(RecordComponent field, Object config) {
        try {
            return field.getAccessor().invoke(config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + field.getName(), e);
        }
    }
}
