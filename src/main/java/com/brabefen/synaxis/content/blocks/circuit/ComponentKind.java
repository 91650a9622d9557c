/*
 * Lists the kinds of circuit node, and gives each one a translated label keyed by its lower-case
 * name.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

import java.util.Locale;

import net.minecraft.network.chat.Component;

enum ComponentKind {
    PUBLIC_INPUT,
    PUBLIC_OUTPUT,
    REAL_CONSTANT,
    COMPONENT;

    Component label() {
        return SynaxisUiText.text("circuit.component." + name().toLowerCase(Locale.ROOT));
    }
}
