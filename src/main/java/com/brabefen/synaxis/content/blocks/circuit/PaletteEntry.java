package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BoolConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ComposeVec3Component;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlexibleBooleanComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlipFlopComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FunctionDispatchComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.Mux2Component;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealComparatorComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ShifterComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.SplitVec3Component;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.VectorAdapterComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.WeightedSumComponent;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

enum PaletteEntry {
    PUBLIC_INPUT(PaletteFamily.INTERFACE, ComponentKind.PUBLIC_INPUT, null),
    PUBLIC_OUTPUT(PaletteFamily.INTERFACE, ComponentKind.PUBLIC_OUTPUT, null),
    REAL_CONSTANT(PaletteFamily.CONSTANTS, ComponentKind.REAL_CONSTANT, RealConstantComponent.ID),
    CONSTANT(PaletteFamily.CONSTANTS, ComponentKind.COMPONENT, ConstantComponent.ID),
    BOOL_CONSTANT(PaletteFamily.CONSTANTS, ComponentKind.COMPONENT, BoolConstantComponent.ID),
    WEIGHTED_SUM(PaletteFamily.MATH, ComponentKind.COMPONENT, WeightedSumComponent.ID),
    FUNCTION_DISPATCH(PaletteFamily.MATH, ComponentKind.COMPONENT, FunctionDispatchComponent.ID),
    REAL_COMPARATOR(PaletteFamily.MATH, ComponentKind.COMPONENT, RealComparatorComponent.ID),
    FLEXIBLE_BOOLEAN(PaletteFamily.LOGIC, ComponentKind.COMPONENT, FlexibleBooleanComponent.ID),
    MUX2(PaletteFamily.LOGIC, ComponentKind.COMPONENT, Mux2Component.ID),
    FLIP_FLOP(PaletteFamily.LOGIC, ComponentKind.COMPONENT, FlipFlopComponent.ID),
    SHIFTER(PaletteFamily.LOGIC, ComponentKind.COMPONENT, ShifterComponent.ID),
    VECTOR_ADAPTER(PaletteFamily.VECTOR, ComponentKind.COMPONENT, VectorAdapterComponent.ID),
    COMPOSE_VEC3(PaletteFamily.VECTOR, ComponentKind.COMPONENT, ComposeVec3Component.ID),
    SPLIT_VEC3(PaletteFamily.VECTOR, ComponentKind.COMPONENT, SplitVec3Component.ID);

    private final PaletteFamily family;
    private final ComponentKind kind;
    private final ComponentTypeId type;

    PaletteEntry(PaletteFamily family, ComponentKind kind, ComponentTypeId type) {
        this.family = family;
        this.kind = kind;
        this.type = type;
    }

    static PaletteEntry fallback() {
        return PUBLIC_INPUT;
    }

    static List<PaletteEntry> entriesFor(PaletteFamily family) {
        return Arrays.stream(values()).filter(entry -> entry.family == family).toList();
    }

    static Component labelFor(ComponentTypeId type) {
        if (CircuitComponentType.DEFAULT_ID.equals(type)) {
            return SynaxisUiText.text("circuit.component.circuit");
        }
        return Arrays.stream(values())
                .filter(entry -> entry.type != null && entry.type.equals(type))
                .findFirst()
                .map(PaletteEntry::label)
                .orElseGet(() -> Component.literal(String.valueOf(type)));
    }

    ComponentKind kind() {
        return kind;
    }

    ComponentTypeId type() {
        return type;
    }

    ComponentConfig defaultConfig() {
        if (kind == ComponentKind.REAL_CONSTANT) {
            return new RealConstantConfig(1.0D);
        }
        if (type == null) {
            return EmptyComponentConfig.INSTANCE;
        }
        return CimulinkWorldRuntimes.componentRegistry().get(type)
                .map(ComponentType::defaultConfig)
                .orElse(EmptyComponentConfig.INSTANCE);
    }

    Component label() {
        return kind == ComponentKind.COMPONENT
                ? SynaxisUiText.text("circuit.palette." + name().toLowerCase(Locale.ROOT))
                : kind.label();
    }
}
