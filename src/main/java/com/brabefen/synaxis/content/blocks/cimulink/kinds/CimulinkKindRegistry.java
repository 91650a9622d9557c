/*
 * Gathers the endpoint block kinds defined across the builtin and bus kind classes into one fixed,
 * ordered list that callers read through all().
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.FunctionDispatchKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.LogicKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.RoutingKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.ScalarKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.TemporalKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.WeightedSumKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.bus.BusKinds;

import java.util.List;

public final class CimulinkKindRegistry {
    /**
     * List.of gives an unmodifiable list in the order written and throws if any element is null,
     * so each referenced kind field must already be initialized when this class loads.
     */
    private static final List<CimulinkEndpointBlockKind> ALL = List.of(
            ScalarKinds.CONSTANT,
            WeightedSumKinds.WEIGHTED_SUM,
            FunctionDispatchKinds.FUNCTION_DISPATCH,
            ScalarKinds.REAL_COMPARATOR,
            LogicKinds.FLEXIBLE_BOOLEAN,
            TemporalKinds.FLIP_FLOP,
            TemporalKinds.SHIFTER,
            RoutingKinds.MUX2,
            BusKinds.BUS,
            RoutingKinds.VECTOR_ADAPTER,
            ScalarKinds.INPUT_PORT,
            ScalarKinds.OUTPUT_PORT
    );

    private CimulinkKindRegistry() {
    }

    /**
     * Returns the same shared list on every call, and callers cannot add or remove kinds through
     * it.
     */
    public static List<CimulinkEndpointBlockKind> all() {
        return ALL;
    }
}
