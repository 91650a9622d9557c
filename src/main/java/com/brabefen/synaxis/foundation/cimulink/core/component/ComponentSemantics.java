package com.brabefen.synaxis.foundation.cimulink.core.component;

import java.util.Set;

/**
 * How a component may run. A stateful component computes its outputs from its memory alone and
 * takes its inputs in {@link ComponentType#commit} after every node has run, so a loop through it
 * is allowed.
 */
public record ComponentSemantics(Set<ExecutionDomain> domains, boolean stateful) {
    public static final ComponentSemantics STATELESS = new ComponentSemantics(Set.of(ExecutionDomain.GAME_TICK), false);
    public static final ComponentSemantics STATEFUL = new ComponentSemantics(Set.of(ExecutionDomain.GAME_TICK), true);

    public ComponentSemantics {
        domains = Set.copyOf(domains);
    }
}
