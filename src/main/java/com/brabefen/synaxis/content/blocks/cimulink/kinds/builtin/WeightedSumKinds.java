/*
 * Declares the Weighted Sum kind with an input-count setting and eight weight settings. The config
 * takes the first N weights in index order, where N is the stored count clamped to 1 through 8,
 * and reads each weight from the entity's state.
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport.Setting;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.WeightedSumComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.WeightedSumConfig;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

/**
 * All eight weights are stored; the input count says how many of them make the config.
 */
public final class WeightedSumKinds {
    public static final int MAX_INPUTS = 8;

    public static final Setting<Double> INPUT_COUNT = Setting.number("weighted_sum/inputs", 2.0,
            CimulinkKindSupport.wholeBetween(1, MAX_INPUTS), SynaxisUiText.text("cimulink.common.field.inputs"));
    /** Weight i scales input "in" + i. */
    public static final List<Setting<Double>> WEIGHTS = IntStream.range(0, MAX_INPUTS)
            .mapToObj(i -> Setting.number("weighted_sum/weight_" + i, 1.0, value -> value != null && Double.isFinite(value),
                    Component.literal("in" + i)))
            .toList();

    public static final CimulinkEndpointBlockKind WEIGHTED_SUM = CimulinkKindSupport.configurable(
            "cimulink_weighted_sum", "Weighted Sum", CimulinkKindSupport.minecraftTexture("block/gold_block"),
            WeightedSumComponent.ID,
            entity -> new WeightedSumConfig(WEIGHTS.subList(0, Math.clamp(entity.getState(INPUT_COUNT.key()).intValue(), 1, MAX_INPUTS))
                    .stream().map(weight -> entity.getState(weight.key())).toList()),
            Stream.concat(Stream.of(INPUT_COUNT), WEIGHTS.stream()).toArray(Setting<?>[]::new));

    private WeightedSumKinds() {
    }
}
