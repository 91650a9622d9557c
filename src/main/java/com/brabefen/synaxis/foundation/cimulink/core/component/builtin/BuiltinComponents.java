/*
 * Static helper that registers every built-in component type into a given registry and returns
 * that registry.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentType;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentRegistry;

public final class BuiltinComponents {
    private BuiltinComponents() {
    }

    /**
     * CircuitComponentType receives the same registry, so nested circuits can use every type in
     * it, including types registered later. An id that is already present makes register throw
     * IllegalArgumentException, so calling this twice on one registry fails.
     */
    public static ComponentRegistry registerAll(ComponentRegistry registry) {
        return registry
            .register(new ConstantComponent())
            .register(new RealConstantComponent())
            .register(new BoolConstantComponent())
            .register(new RealComparatorComponent())
            .register(new RealOutputPortComponent())
            .register(new WeightedSumComponent())
            .register(new FunctionDispatchComponent())
            .register(new FlexibleBooleanComponent())
            .register(new FlipFlopComponent())
            .register(new ShifterComponent())
            .register(new Mux2Component())
            .register(new VectorAdapterComponent())
            .register(new ComposeVec3Component())
            .register(new SplitVec3Component())
            .register(new CircuitComponentType(registry));
    }
}
