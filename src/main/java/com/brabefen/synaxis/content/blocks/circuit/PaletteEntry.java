/*
 * Lists what a circuit editor palette can add. Each entry has a family, used for grouping, and a
 * kind, which decides its type id, default config and label. The two interface entries have no
 * type id, so a lookup by type never matches them. Every other entry builds its id from its
 * constant name. Its default config comes from the world runtime's component registry, and falls
 * back to an empty config when the registry has no matching type.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * What the palette adds, by family; a COMPONENT entry's type is synaxis:<its name in lower case>.
 */
enum PaletteEntry {
    PUBLIC_INPUT(PaletteFamily.INTERFACE, ComponentKind.PUBLIC_INPUT),
    PUBLIC_OUTPUT(PaletteFamily.INTERFACE, ComponentKind.PUBLIC_OUTPUT),
    REAL_CONSTANT(PaletteFamily.CONSTANTS, ComponentKind.REAL_CONSTANT),
    CONSTANT(PaletteFamily.CONSTANTS, ComponentKind.COMPONENT),
    BOOL_CONSTANT(PaletteFamily.CONSTANTS, ComponentKind.COMPONENT),
    WEIGHTED_SUM(PaletteFamily.MATH, ComponentKind.COMPONENT),
    FUNCTION_DISPATCH(PaletteFamily.MATH, ComponentKind.COMPONENT),
    REAL_COMPARATOR(PaletteFamily.MATH, ComponentKind.COMPONENT),
    FLEXIBLE_BOOLEAN(PaletteFamily.LOGIC, ComponentKind.COMPONENT),
    MUX2(PaletteFamily.LOGIC, ComponentKind.COMPONENT),
    FLIP_FLOP(PaletteFamily.LOGIC, ComponentKind.COMPONENT),
    SHIFTER(PaletteFamily.LOGIC, ComponentKind.COMPONENT),
    VECTOR_ADAPTER(PaletteFamily.VECTOR, ComponentKind.COMPONENT),
    COMPOSE_VEC3(PaletteFamily.VECTOR, ComponentKind.COMPONENT),
    SPLIT_VEC3(PaletteFamily.VECTOR, ComponentKind.COMPONENT);

    private final PaletteFamily family;
    private final ComponentKind kind;

    PaletteEntry(PaletteFamily family, ComponentKind kind) {
        this.family = family;
        this.kind = kind;
    }

    /**
     * PUBLIC_INPUT is the entry to use when no other entry is chosen.
     */
    static PaletteEntry fallback() {
        return PUBLIC_INPUT;
    }

    /**
     * Keeps declaration order, so the palette lists a family's entries in the order of the
     * constants above; a family with no entries gives an empty list.
     */
    static List<PaletteEntry> entriesFor(PaletteFamily family) {
        return Arrays.stream(values()).filter(entry -> entry.family == family).toList();
    }

    static Component labelFor(ComponentTypeId type) {
        // Compares the given type with each entry's derived id in declaration order; for example,
        // synaxis:mux2 gives the MUX2 palette label. A type that matches no entry gets the circuit
        // label if it equals the default circuit type id, and otherwise its raw id text.
        return Arrays.stream(values()).filter(entry -> type.equals(entry.type())).findFirst().map(PaletteEntry::label)
                .orElseGet(() -> CircuitComponentType.DEFAULT_ID.equals(type) ? SynaxisUiText.text("circuit.component.circuit") : Component.literal(type.value()));
    }

    ComponentKind kind() {
        return kind;
    }

    ComponentTypeId type() {
        // Interface entries return null. Every other entry, REAL_CONSTANT included, returns
        // synaxis: plus its lower-case name; for example, SPLIT_VEC3 gives synaxis:split_vec3.
        return kind == ComponentKind.PUBLIC_INPUT || kind == ComponentKind.PUBLIC_OUTPUT ? null
                : ComponentTypeId.of("synaxis:" + name().toLowerCase(Locale.ROOT));
    }

    ComponentConfig defaultConfig() {
        // REAL_CONSTANT always starts at 1.0 and never consults the registry. Other entries take
        // the registered type's default config, or the empty config when the registry has no such
        // type.
        return kind == ComponentKind.REAL_CONSTANT ? new RealConstantConfig(1.0D)
                : CimulinkWorldRuntimes.componentRegistry().get(type()).map(ComponentType::defaultConfig).orElse(EmptyComponentConfig.INSTANCE);
    }

    Component label() {
        // COMPONENT entries each have their own palette key, such as circuit.palette.weighted_sum;
        // the other entries share their kind's label.
        return kind == ComponentKind.COMPONENT ? SynaxisUiText.text("circuit.palette." + name().toLowerCase(Locale.ROOT)) : kind.label();
    }
}
