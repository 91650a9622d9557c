package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * What a canvas component stands for in the draft: a public port of the circuit, a real constant
 * or any other component node.
 */
enum ComponentKind {
    PUBLIC_INPUT,
    PUBLIC_OUTPUT,
    REAL_CONSTANT,
    COMPONENT;

    Component label() {
        return SynaxisUiText.text("circuit.component." + name().toLowerCase(Locale.ROOT));
    }
}
