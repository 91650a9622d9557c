/*
 * Checks that three builtin component types save their configs and load back an equal config after
 * the tag goes through SNBT text and is parsed again.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

import com.brabefen.synaxis.foundation.cimulink.core.component.*;
import net.minecraft.nbt.TagParser;
import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BuiltinComponentsTest {
    @Test
    void configsSurviveNbtAndSnbt() throws Exception {
        var configs = Map.<ComponentType, ComponentConfig>of(
            new ConstantComponent(), new ConstantConfig(GenericSignalMode.QUATERNION, 1.5, true, 1, 2, 3, 4),
            new WeightedSumComponent(), new WeightedSumConfig(List.of(0.5, 2.0, -1.0)),
            new FlexibleBooleanComponent(), new FlexibleBooleanConfig(BooleanOperation.NOR, 5)
        );
        for (var entry : configs.entrySet()) {
            var type = entry.getKey();
            // toString yields SNBT text that parseTag turns back into a tag, so the text form is
            // covered as well.
            var tag = TagParser.parseTag(type.saveConfig(entry.getValue()).toString());
            // The type id is the failure message, so a failing check names the component.
            assertEquals(entry.getValue(), type.loadConfig(tag), type.id().value());
        }
    }
}
