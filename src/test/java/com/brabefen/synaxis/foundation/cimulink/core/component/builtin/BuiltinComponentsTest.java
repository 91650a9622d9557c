package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.*;
import com.brabefen.synaxis.foundation.cimulink.core.signal.*;
import net.minecraft.nbt.TagParser;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BuiltinComponentsTest {
    static SignalValue real(double value) {
        return new SignalValue.Real(value);
    }

    static SignalValue bool(boolean value) {
        return SignalValue.Bool.of(value);
    }

    static Map<String, SignalValue> eval(ComponentType type, ComponentConfig config, Map<String, SignalValue> inputs) {
        return type.evaluate(EvalContext.GAME_TICK, config, type.createMemory(config), inputs);
    }

    /** Evaluates then commits once per tick, returning "out" of each tick. */
    static List<SignalValue> ticks(ComponentType type, ComponentConfig config, String input, List<SignalValue> values) {
        ComponentMemory memory = type.createMemory(config);
        return values.stream().map(value -> {
            var out = type.evaluate(EvalContext.GAME_TICK, config, memory, Map.of(input, value)).get("out");
            type.commit(EvalContext.GAME_TICK, config, memory, Map.of(input, value));
            return out;
        }).toList();
    }

    @Test
    void constants() {
        var quat = new ConstantConfig(GenericSignalMode.QUATERNION, 0, false, 0, 3, 0, 4).normalized();
        assertEquals(Map.of("out", new SignalValue.Quaternion(0, 0.6, 0, 0.8)), eval(new ConstantComponent(), quat, Map.of()));
        var vec = new ConstantConfig(GenericSignalMode.VEC3, 0, false, 3, 0, 4, 9).normalized();
        assertEquals(new ConstantConfig(GenericSignalMode.VEC3, 0, false, 0.6, 0, 0.8, 9), vec);
        assertEquals(SignalType.VEC3, new ConstantComponent().schema(vec).output("out").type());
    }

    @Test
    void comparisonLogicAndRouting() {
        var comparator = new RealComparatorComponent();
        var inputs = Map.of("a", real(1.05), "b", real(1.0));
        assertEquals(bool(true), eval(comparator, new RealComparatorConfig(ComparisonMode.EQUAL, 0.1), inputs).get("out"));
        assertEquals(bool(false), eval(comparator, new RealComparatorConfig(ComparisonMode.GREATER_THAN, 0.1), inputs).get("out"));
        assertEquals(bool(true), eval(new FlexibleBooleanComponent(), new FlexibleBooleanConfig(BooleanOperation.XOR, 3),
            Map.of("in0", bool(true), "in1", bool(true), "in2", bool(true))).get("out"));
        assertEquals(Map.of("out", real(5)), eval(new Mux2Component(), EmptyComponentConfig.INSTANCE,
            Map.of("select", bool(true), "a", real(4), "b", real(5))));
    }

    @Test
    void statefulComponentsAnswerOnLaterTicks() {
        var t = bool(true);
        var f = bool(false);
        assertEquals(List.of(f, t, t, t, f), ticks(new FlipFlopComponent(), EmptyComponentConfig.INSTANCE, "toggle", List.of(t, t, f, t, f)));
        assertEquals(List.of(real(0), real(0), real(1), real(2)),
            ticks(new ShifterComponent(), new ShifterConfig(2), "in", List.of(real(1), real(2), real(3), real(4))));
    }

    @Test
    void vectors() {
        var composed = eval(new ComposeVec3Component(), EmptyComponentConfig.INSTANCE, Map.of("x", real(0), "y", real(0), "z", real(Math.PI / 2))).get("out");
        assertEquals(Map.of("x", real(0), "y", real(0), "z", real(Math.PI / 2)), eval(new SplitVec3Component(), EmptyComponentConfig.INSTANCE, Map.of("in", composed)));
        var adapter = new VectorAdapterComponent();
        var q = (SignalValue.Quaternion) eval(adapter, new VectorAdapterConfig(VectorAdapterMode.VEC3_TO_QUATERNION), Map.of("in", composed)).get("out");
        assertEquals(Math.sqrt(0.5), q.z(), 1e-9);
        assertEquals(Math.sqrt(0.5), q.w(), 1e-9);
        var back = (SignalValue.Vec3) eval(adapter, new VectorAdapterConfig(VectorAdapterMode.QUATERNION_TO_VEC3), Map.of("in", q)).get("out");
        assertEquals(Math.PI / 2, back.z(), 1e-9);
    }

    @Test
    void configsSurviveNbtAndSnbt() throws Exception {
        var configs = Map.<ComponentType, ComponentConfig>of(
            new ConstantComponent(), new ConstantConfig(GenericSignalMode.QUATERNION, 1.5, true, 1, 2, 3, 4),
            new WeightedSumComponent(), new WeightedSumConfig(List.of(0.5, 2.0, -1.0)),
            new FlexibleBooleanComponent(), new FlexibleBooleanConfig(BooleanOperation.NOR, 5)
        );
        for (var entry : configs.entrySet()) {
            var type = entry.getKey();
            var tag = TagParser.parseTag(type.saveConfig(entry.getValue()).toString());
            assertEquals(entry.getValue(), type.loadConfig(tag), type.id().value());
        }
    }
}
