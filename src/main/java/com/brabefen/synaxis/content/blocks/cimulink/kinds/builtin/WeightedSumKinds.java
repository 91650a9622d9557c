package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.WeightedSumComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.WeightedSumConfig;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibUiBehaviors;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.chat.Component;

/**
 * The weighted sum: "out" is the sum of each input "in" + i times its weight i. All eight weights
 * are stored; the input count says how many of them make the config.
 */
public final class WeightedSumKinds {
    public static final int MAX_INPUTS = 8;

    public static final StateKey<Double> INPUT_COUNT = StateKey.doubleKey(
            Synaxis.id("cimulink/weighted_sum/inputs"),
            2.0
    );
    public static final CommandKey<Double> SET_INPUT_COUNT = CommandKey.fromState(
            Synaxis.id("cimulink/weighted_sum/set_inputs"),
            INPUT_COUNT
    );
    public static final List<StateKey<Double>> WEIGHTS = IntStream.range(0, MAX_INPUTS)
            .mapToObj(i -> StateKey.doubleKey(Synaxis.id("cimulink/weighted_sum/weight_" + i), 1.0))
            .toList();
    public static final List<CommandKey<Double>> SET_WEIGHTS = IntStream.range(0, MAX_INPUTS)
            .mapToObj(i -> CommandKey.fromState(Synaxis.id("cimulink/weighted_sum/set_weight_" + i), WEIGHTS.get(i)))
            .toList();

    public static final CimulinkEndpointBlockKind WEIGHTED_SUM = CimulinkKindSupport.configurable(
            "cimulink_weighted_sum",
            "Weighted Sum",
            CimulinkKindSupport.minecraftTexture("block/gold_block"),
            WeightedSumComponent.ID,
            CimulinkKindSupport.PHYSICS_CONTROL_BINDING,
            WeightedSumKinds::config,
            WeightedSumKinds::defineState,
            WeightedSumKinds::defineCommands,
            WeightedSumKinds::defineUi
    );

    private WeightedSumKinds() {
    }

    private static WeightedSumConfig config(CimulinkEndpointBlockEntity entity) {
        int count = Math.clamp(entity.getState(INPUT_COUNT).intValue(), 1, MAX_INPUTS);
        return new WeightedSumConfig(WEIGHTS.subList(0, count).stream().map(entity::getState).toList());
    }

    private static void defineState(CimulinkEndpointBlockEntity entity, StateSchema.Builder schema) {
        CimulinkKindSupport.configField(entity, schema, INPUT_COUNT, CimulinkKindSupport.wholeBetween(1, MAX_INPUTS));
        WEIGHTS.forEach(key -> CimulinkKindSupport.configField(entity, schema, key,
                value -> value != null && Double.isFinite(value)));
    }

    private static void defineCommands(CimulinkEndpointBlockEntity entity, CommandRegistry commands) {
        commands.registerSetField(SET_INPUT_COUNT, INPUT_COUNT);
        for (int i = 0; i < MAX_INPUTS; i++) {
            commands.registerSetField(SET_WEIGHTS.get(i), WEIGHTS.get(i));
        }
    }

    /**
     * Weight i shows only while the input count is above i.
     */
    private static void defineUi(CimulinkEndpointBlockEntity entity, UiSchema.Builder ui) {
        UiSchema.GroupBuilder group = ui.page("control", SynaxisUiText.text("common.page.control"))
                .group("settings", SynaxisUiText.text("cimulink.common.group.settings"))
                .number(INPUT_COUNT)
                .id("inputs")
                .label(SynaxisUiText.text("cimulink.common.field.inputs"))
                .format("%.0f")
                .command(SET_INPUT_COUNT);
        for (int i = 0; i < MAX_INPUTS; i++) {
            int index = i;
            group = group.number(WEIGHTS.get(i))
                    .id("weight_" + i)
                    .label(Component.literal("in" + i))
                    .format("%.3f")
                    .command(SET_WEIGHTS.get(i));
            ui.behavior(LdLibUiBehaviors.showWhen(INPUT_COUNT, count -> count > index, "weight_" + i));
        }
    }
}
