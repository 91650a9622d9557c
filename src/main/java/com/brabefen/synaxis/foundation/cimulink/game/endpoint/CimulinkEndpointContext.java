/*
 * Groups what an endpoint's runtime hooks receive around a circuit tick: its id, the evaluation
 * context, signal access and game services.
 */
package com.brabefen.synaxis.foundation.cimulink.game.endpoint;

import com.brabefen.synaxis.foundation.cimulink.core.component.EvalContext;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;

public record CimulinkEndpointContext(
    EndpointId id,
    EvalContext ctx,
    EndpointSignalAccess access,
    CimulinkGameServices services
) {
}
