/*
 * Base for built-in components defined by two functions: one maps the config to a schema, and the
 * other maps the config and input map to an output map. The second constructor serves components
 * without settings: it fixes the config to EmptyComponentConfig and the schema to one precomputed
 * value. Static helpers build type ids, numbered ports and single-output maps, and read inputs
 * with defaults.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentMemory;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.TypedComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.UnaryOperator;

class FixedComponent<C extends ComponentConfig> extends TypedComponentType<C> {
    /**
     * Shared output lists for components whose only output is "out".
     */
    static final List<PortDef> REAL_OUT = List.of(PortDef.output("out", SignalType.REAL));
    static final List<PortDef> BOOL_OUT = List.of(PortDef.output("out", SignalType.BOOLEAN));

    private final Function<C, ComponentSchema> schema;
    private final BiFunction<C, Map<String, SignalValue>, Map<String, SignalValue>> function;

    FixedComponent(ComponentTypeId id, Class<C> configClass, C defaultConfig, Function<C, ComponentSchema> schema,
                   BiFunction<C, Map<String, SignalValue>, Map<String, SignalValue>> function) {
        super(id, configClass, defaultConfig);
        this.schema = schema;
        this.function = function;
    }

    /**
     * The casts match only subclasses whose C is EmptyComponentConfig; the config argument is
     * dropped before the function is called.
     */
    @SuppressWarnings("unchecked")
    FixedComponent(ComponentTypeId id, List<PortDef> inputs, List<PortDef> outputs, UnaryOperator<Map<String, SignalValue>> function) {
        this(id, (Class<C>) EmptyComponentConfig.class, (C) EmptyComponentConfig.INSTANCE, always(ComponentSchema.of(inputs, outputs)),
            (config, in) -> function.apply(in));
    }

    /**
     * Returns a function that ignores its config, so the schema is built once and then shared.
     */
    private static <C> Function<C, ComponentSchema> always(ComponentSchema schema) {
        return config -> schema;
    }

    @Override
    protected ComponentSchema schemaOf(C config) {
        return schema.apply(config);
    }

    @Override
    protected Map<String, SignalValue> eval(C config, ComponentMemory memory, Map<String, SignalValue> inputs) {
        return function.apply(config, inputs);
    }

    /**
     * Prefixes the path with "synaxis:", so "flip_flop" gives synaxis:flip_flop.
     */
    static ComponentTypeId id(String path) {
        return ComponentTypeId.of("synaxis:" + path);
    }

    /**
     * Builds input ports in0 to in(count-1): count 3 gives in0, in1 and in2, and zero or a
     * negative count gives none.
     */
    static List<PortDef> numbered(int count, SignalType type) {
        var ports = new ArrayList<PortDef>();
        for (int i = 0; i < count; i++)
            ports.add(PortDef.input("in" + i, type));
        return ports;
    }

    /**
     * Missing inputs and non-real signals read as 0.0.
     */
    static double real(Map<String, SignalValue> inputs, String name) {
        return inputs.get(name) instanceof SignalValue.Real real ? real.value() : 0.0;
    }

    /**
     * Missing inputs and non-boolean signals read as false.
     */
    static boolean bool(Map<String, SignalValue> inputs, String name) {
        return inputs.get(name) instanceof SignalValue.Bool bool && bool.value();
    }

    /**
     * Map.of returns an immutable map and throws on a null value.
     */
    static Map<String, SignalValue> out(SignalValue value) {
        return Map.of("out", value);
    }
}
