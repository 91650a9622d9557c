package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlipFlopComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ShifterComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ShifterConfig;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

/**
 * Kinds whose components keep state from tick to tick: the flip-flop and the shifter.
 */
public final class TemporalKinds {
    public static final CimulinkEndpointBlockKind FLIP_FLOP = CimulinkKindSupport.stateless(
            "cimulink_flip_flop",
            "Flip-Flop",
            CimulinkKindSupport.minecraftTexture("block/copper_block"),
            FlipFlopComponent.ID
    );

    public static final StateKey<Double> SHIFTER_LENGTH = StateKey.doubleKey(
            Synaxis.id("cimulink/shifter/length"),
            1.0
    );
    public static final CommandKey<Double> SET_SHIFTER_LENGTH = CommandKey.fromState(
            Synaxis.id("cimulink/shifter/set_length"),
            SHIFTER_LENGTH
    );

    public static final CimulinkEndpointBlockKind SHIFTER = CimulinkKindSupport.configurable(
            "cimulink_shifter",
            "Shifter",
            CimulinkKindSupport.minecraftTexture("block/iron_block"),
            ShifterComponent.ID,
            CimulinkKindSupport.PHYSICS_CONTROL_BINDING,
            entity -> new ShifterConfig(entity.getState(SHIFTER_LENGTH).intValue()),
            (entity, schema) -> CimulinkKindSupport.configField(entity, schema, SHIFTER_LENGTH,
                    CimulinkKindSupport.wholeBetween(1, ShifterConfig.MAX_LENGTH)),
            (entity, commands) -> commands.registerSetField(SET_SHIFTER_LENGTH, SHIFTER_LENGTH),
            (entity, ui) -> ui.page("control", SynaxisUiText.text("common.page.control"))
                    .group("settings", SynaxisUiText.text("cimulink.common.group.settings"))
                    .number(SHIFTER_LENGTH)
                    .id("length")
                    .label(SynaxisUiText.text("cimulink.common.field.length"))
                    .format("%.0f")
                    .command(SET_SHIFTER_LENGTH)
    );

    private TemporalKinds() {
    }
}
