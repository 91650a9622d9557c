/*
 * Lists the groups the circuit palette is sorted into, and gives each group a translated label
 * keyed by its lower-case name.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

import java.util.Locale;

import net.minecraft.network.chat.Component;

enum PaletteFamily {
    INTERFACE,
    CONSTANTS,
    MATH,
    LOGIC,
    VECTOR;

    Component label() {
        return SynaxisUiText.text("circuit.family." + name().toLowerCase(Locale.ROOT));
    }
}
