package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FunctionDispatchComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FunctionDispatchConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealFunction;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

/**
 * The function dispatch: applies the chosen real function to its input.
 */
public final class FunctionDispatchKinds {
    public static final StateKey<RealFunction> FUNCTION = StateKey.codec(
            Synaxis.id("cimulink/function_dispatch/function"),
            CimulinkKindSupport.enumCodec(RealFunction.class, RealFunction.ABS),
            RealFunction.ABS
    );
    public static final CommandKey<RealFunction> SET_FUNCTION = CommandKey.fromState(
            Synaxis.id("cimulink/function_dispatch/set_function"),
            FUNCTION
    );

    public static final CimulinkEndpointBlockKind FUNCTION_DISPATCH = CimulinkKindSupport.configurable(
            "cimulink_function_dispatch",
            "Function Dispatch",
            CimulinkKindSupport.minecraftTexture("block/diamond_block"),
            FunctionDispatchComponent.ID,
            CimulinkKindSupport.PHYSICS_CONTROL_BINDING,
            entity -> new FunctionDispatchConfig(entity.getState(FUNCTION)),
            (entity, schema) -> CimulinkKindSupport.configField(entity, schema, FUNCTION, CimulinkKindSupport.present()),
            (entity, commands) -> commands.registerSetField(SET_FUNCTION, FUNCTION),
            (entity, ui) -> ui.page("control", SynaxisUiText.text("common.page.control"))
                    .group("settings", SynaxisUiText.text("cimulink.common.group.settings"))
                    .option(FUNCTION, RealFunction.class)
                    .id("function")
                    .label(SynaxisUiText.text("cimulink.common.field.function"))
                    .command(SET_FUNCTION)
    );

    private FunctionDispatchKinds() {
    }
}
