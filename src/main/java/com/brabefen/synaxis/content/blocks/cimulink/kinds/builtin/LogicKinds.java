package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BooleanOperation;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlexibleBooleanComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlexibleBooleanConfig;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

/**
 * The flexible boolean gate: one operation over a chosen number of inputs.
 */
public final class LogicKinds {
    public static final StateKey<BooleanOperation> OPERATION = StateKey.codec(
            Synaxis.id("cimulink/flexible_boolean/operation"),
            CimulinkKindSupport.enumCodec(BooleanOperation.class, BooleanOperation.AND),
            BooleanOperation.AND
    );
    public static final CommandKey<BooleanOperation> SET_OPERATION = CommandKey.fromState(
            Synaxis.id("cimulink/flexible_boolean/set_operation"),
            OPERATION
    );
    public static final StateKey<Double> INPUT_COUNT = StateKey.doubleKey(
            Synaxis.id("cimulink/flexible_boolean/inputs"),
            2.0
    );
    public static final CommandKey<Double> SET_INPUT_COUNT = CommandKey.fromState(
            Synaxis.id("cimulink/flexible_boolean/set_inputs"),
            INPUT_COUNT
    );

    public static final CimulinkEndpointBlockKind FLEXIBLE_BOOLEAN = CimulinkKindSupport.configurable(
            "cimulink_flexible_boolean",
            "Flexible Boolean",
            CimulinkKindSupport.minecraftTexture("block/lapis_block"),
            FlexibleBooleanComponent.ID,
            CimulinkKindSupport.PHYSICS_CONTROL_BINDING,
            entity -> new FlexibleBooleanConfig(entity.getState(OPERATION), entity.getState(INPUT_COUNT).intValue()),
            (entity, schema) -> {
                CimulinkKindSupport.configField(entity, schema, OPERATION, CimulinkKindSupport.present());
                CimulinkKindSupport.configField(entity, schema, INPUT_COUNT,
                        CimulinkKindSupport.wholeBetween(1, FlexibleBooleanConfig.MAX_INPUTS));
            },
            (entity, commands) -> {
                commands.registerSetField(SET_OPERATION, OPERATION);
                commands.registerSetField(SET_INPUT_COUNT, INPUT_COUNT);
            },
            (entity, ui) -> ui.page("control", SynaxisUiText.text("common.page.control"))
                    .group("settings", SynaxisUiText.text("cimulink.common.group.settings"))
                    .option(OPERATION, BooleanOperation.class)
                    .id("operation")
                    .label(SynaxisUiText.text("cimulink.common.field.operation"))
                    .command(SET_OPERATION)
                    .number(INPUT_COUNT)
                    .id("inputs")
                    .label(SynaxisUiText.text("cimulink.common.field.inputs"))
                    .format("%.0f")
                    .command(SET_INPUT_COUNT)
    );

    private LogicKinds() {
    }
}
