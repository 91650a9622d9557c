/*
 * Maps each built-in component type id to the block that stands for it, and also sets the blocks
 * for public inputs and outputs, in a single registry. The first call to defaults builds the
 * registry, and later calls return that same instance.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BoolConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ComposeVec3Component;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlexibleBooleanComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlipFlopComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FunctionDispatchComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.Mux2Component;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealComparatorComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealOutputPortComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ShifterComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.SplitVec3Component;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.VectorAdapterComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.WeightedSumComponent;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitMaterialRegistry;
import com.brabefen.synaxis.registry.SynaxisBlocks;

public final class CircuitMaterials {
    /**
     * This stays null until defaults() first runs, so the block holders are read on that first
     * call and not when the class loads.
     */
    private static CircuitMaterialRegistry defaults;

    private CircuitMaterials() {
    }

    public static CircuitMaterialRegistry defaults() {
        if (defaults == null) {
            defaults = createDefaults();
        }
        return defaults;
    }

    /**
     * Each call builds a fresh registry. Only defaults() calls this method, and it caches the
     * result.
     */
    private static CircuitMaterialRegistry createDefaults() {
        // Fourteen component ids are registered, each paired with one block. The chain ends by
        // setting the blocks for the circuit's public input and public output, which have no
        // component type id.
        return new CircuitMaterialRegistry()
                .register(ConstantComponent.ID, SynaxisBlocks.CIMULINK_CONSTANT.get())
                .register(RealConstantComponent.ID, SynaxisBlocks.CIMULINK_REAL_CONSTANT.get())
                .register(BoolConstantComponent.ID, SynaxisBlocks.CIMULINK_BOOL_CONSTANT.get())
                .register(WeightedSumComponent.ID, SynaxisBlocks.CIMULINK_WEIGHTED_SUM.get())
                .register(FunctionDispatchComponent.ID, SynaxisBlocks.CIMULINK_FUNCTION_DISPATCH.get())
                .register(RealComparatorComponent.ID, SynaxisBlocks.CIMULINK_REAL_COMPARATOR.get())
                .register(FlexibleBooleanComponent.ID, SynaxisBlocks.CIMULINK_FLEXIBLE_BOOLEAN.get())
                .register(FlipFlopComponent.ID, SynaxisBlocks.CIMULINK_FLIP_FLOP.get())
                .register(ShifterComponent.ID, SynaxisBlocks.CIMULINK_SHIFTER.get())
                .register(Mux2Component.ID, SynaxisBlocks.CIMULINK_MUX2.get())
                .register(VectorAdapterComponent.ID, SynaxisBlocks.CIMULINK_VECTOR_ADAPTER.get())
                .register(ComposeVec3Component.ID, SynaxisBlocks.CIMULINK_COMPOSE_VEC3.get())
                .register(SplitVec3Component.ID, SynaxisBlocks.CIMULINK_SPLIT_VEC3.get())
                .register(RealOutputPortComponent.ID, SynaxisBlocks.CIMULINK_OUTPUT_PORT.get())
                .publicInput(SynaxisBlocks.CIMULINK_INPUT_PORT.get())
                .publicOutput(SynaxisBlocks.CIMULINK_OUTPUT_PORT.get());
    }
}
