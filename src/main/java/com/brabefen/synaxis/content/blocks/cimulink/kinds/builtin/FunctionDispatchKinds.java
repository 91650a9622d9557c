/*
 * Declares the Function Dispatch endpoint kind with a single option setting, the real function,
 * which defaults to ABS. Its config lambda reads the entity's current FUNCTION state into a
 * FunctionDispatchConfig.
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport.Setting;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FunctionDispatchComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FunctionDispatchConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealFunction;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

public final class FunctionDispatchKinds {
    public static final Setting<RealFunction> FUNCTION = Setting.option("function_dispatch/function",
            RealFunction.class, RealFunction.ABS, SynaxisUiText.text("cimulink.common.field.function"));

    public static final CimulinkEndpointBlockKind FUNCTION_DISPATCH = CimulinkKindSupport.configurable(
            "cimulink_function_dispatch", "Function Dispatch", CimulinkKindSupport.minecraftTexture("block/diamond_block"),
            FunctionDispatchComponent.ID, entity -> new FunctionDispatchConfig(entity.getState(FUNCTION.key())), FUNCTION);

    private FunctionDispatchKinds() {
    }
}
