/*
 * Records how many of each item a circuit costs and compares such tallies. The constructor keeps
 * only positive counts, in insertion order, behind an unmodifiable map. This is what lets missing
 * return only shortfalls and lets covers just test for emptiness.
 */
package com.brabefen.synaxis.foundation.cimulink.game.circuit;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record CircuitCostManifest(Map<ResourceLocation, Integer> itemCounts) {
    private static final CircuitCostManifest EMPTY = new CircuitCostManifest(Map.of());

    public CircuitCostManifest {
        var counts = new LinkedHashMap<ResourceLocation, Integer>();
        itemCounts.forEach((item, count) -> {
            if (count > 0) {
                counts.put(item, count);
            }
        });
        itemCounts = Collections.unmodifiableMap(counts);
    }

    public static CircuitCostManifest empty() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return itemCounts.isEmpty();
    }

    public CircuitCostManifest plus(CircuitCostManifest other) {
        var counts = new LinkedHashMap<>(itemCounts);
        // Counts for an item present in both manifests are added; for example, stone 2 plus stone
        // 3 gives stone 5.
        other.itemCounts.forEach((item, count) -> counts.merge(item, count, Integer::sum));
        return new CircuitCostManifest(counts);
    }

    public CircuitCostManifest missing(CircuitCostManifest required) {
        var counts = new LinkedHashMap<ResourceLocation, Integer>();
        // Every required item gets the required count minus the owned count. Surpluses and exact
        // matches drop to zero or below and are removed by the constructor. Owning {stone: 3}
        // against a requirement of {stone: 5, wood: 2} leaves {stone: 2, wood: 2}.
        required.itemCounts.forEach((item, count) -> counts.put(item, count - itemCounts.getOrDefault(item, 0)));
        return new CircuitCostManifest(counts);
    }

    public boolean covers(CircuitCostManifest required) {
        return missing(required).isEmpty();
    }

    public CompoundTag toTag() {
        var tag = new CompoundTag();
        itemCounts.forEach((item, count) -> tag.putInt(item.toString(), count));
        return tag;
    }

    public static CircuitCostManifest fromTag(CompoundTag tag) {
        var counts = new LinkedHashMap<ResourceLocation, Integer>();
        if (tag != null) {
            for (String key : tag.getAllKeys()) {
                // Keys that do not parse as resource locations are skipped, and a null tag yields
                // an empty manifest.
                var item = ResourceLocation.tryParse(key);
                if (item != null) {
                    counts.put(item, tag.getInt(key));
                }
            }
        }
        return new CircuitCostManifest(counts);
    }
}
