/*
 * Declares the Flip-Flop kind, built stateless with no settings, and the Shifter kind. Shifter's
 * length setting defaults to 1, has bounds 1 and ShifterConfig.MAX_LENGTH given to wholeBetween,
 * and is truncated to an int for ShifterConfig.
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport.Setting;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.FlipFlopComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ShifterComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ShifterConfig;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

/**
 * Kinds whose components keep state from tick to tick.
 */
public final class TemporalKinds {
    /**
     * stateless passes no config lambda or settings, so nothing on the block configures the
     * flip-flop component.
     */
    public static final CimulinkEndpointBlockKind FLIP_FLOP = CimulinkKindSupport.stateless(
            "cimulink_flip_flop", "Flip-Flop", CimulinkKindSupport.minecraftTexture("block/copper_block"), FlipFlopComponent.ID);

    public static final Setting<Double> SHIFTER_LENGTH = Setting.number("shifter/length", 1.0,
            CimulinkKindSupport.wholeBetween(1, ShifterConfig.MAX_LENGTH), SynaxisUiText.text("cimulink.common.field.length"));

    public static final CimulinkEndpointBlockKind SHIFTER = CimulinkKindSupport.configurable(
            "cimulink_shifter", "Shifter", CimulinkKindSupport.minecraftTexture("block/iron_block"), ShifterComponent.ID,
            entity -> new ShifterConfig(entity.getState(SHIFTER_LENGTH.key()).intValue()), SHIFTER_LENGTH);

    private TemporalKinds() {
    }
}
