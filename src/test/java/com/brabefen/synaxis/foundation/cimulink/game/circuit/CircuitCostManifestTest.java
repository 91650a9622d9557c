package com.brabefen.synaxis.foundation.cimulink.game.circuit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class CircuitCostManifestTest {
    private static final ResourceLocation A = ResourceLocation.parse("synaxis:a");
    private static final ResourceLocation B = ResourceLocation.parse("synaxis:b");

    @Test
    void missingCountsOnlyWhatIsShortAndSurvivesNbt() {
        var held = new CircuitCostManifest(Map.of(A, 3)).plus(new CircuitCostManifest(Map.of(A, 1, B, 1)));
        var required = new CircuitCostManifest(Map.of(A, 5, B, 1));
        assertEquals(Map.of(A, 1), held.missing(required).itemCounts());
        assertFalse(held.covers(required));
        assertTrue(held.plus(new CircuitCostManifest(Map.of(A, 1))).covers(required));
        assertTrue(new CircuitCostManifest(Map.of(A, 0)).isEmpty());
        assertEquals(held, CircuitCostManifest.fromTag(held.toTag()));
    }
}
