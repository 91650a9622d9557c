/*
 * Records which execution domains a component runs in and whether it keeps state between
 * evaluations. The domain set is copied so it cannot change later, and both constants use only
 * GAME_TICK.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

import java.util.Set;

public record ComponentSemantics(Set<ExecutionDomain> domains, boolean stateful) {
    public static final ComponentSemantics STATELESS = new ComponentSemantics(Set.of(ExecutionDomain.GAME_TICK), false);
    public static final ComponentSemantics STATEFUL = new ComponentSemantics(Set.of(ExecutionDomain.GAME_TICK), true);

    public ComponentSemantics {
        domains = Set.copyOf(domains);
    }
}
