/*
 * Declares the Flexible Boolean endpoint kind, which has two settings: a boolean operation
 * defaulting to AND and an input count defaulting to 2. Its config lambda reads both from the
 * entity's state into a FlexibleBooleanConfig.
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport.Setting;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BooleanOperation;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlexibleBooleanComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlexibleBooleanConfig;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

public final class LogicKinds {
    public static final Setting<BooleanOperation> OPERATION = Setting.option("flexible_boolean/operation",
            BooleanOperation.class, BooleanOperation.AND, SynaxisUiText.text("cimulink.common.field.operation"));
    /**
     * Number settings hold a Double, so the count needs intValue below; the bounds given to
     * wholeBetween are 1 and FlexibleBooleanConfig.MAX_INPUTS.
     */
    public static final Setting<Double> INPUT_COUNT = Setting.number("flexible_boolean/inputs", 2.0,
            CimulinkKindSupport.wholeBetween(1, FlexibleBooleanConfig.MAX_INPUTS), SynaxisUiText.text("cimulink.common.field.inputs"));

    public static final CimulinkEndpointBlockKind FLEXIBLE_BOOLEAN = CimulinkKindSupport.configurable(
            "cimulink_flexible_boolean", "Flexible Boolean", CimulinkKindSupport.minecraftTexture("block/lapis_block"),
            FlexibleBooleanComponent.ID,
            entity -> new FlexibleBooleanConfig(entity.getState(OPERATION.key()), entity.getState(INPUT_COUNT.key()).intValue()),
            OPERATION, INPUT_COUNT);

    private LogicKinds() {
    }
}
