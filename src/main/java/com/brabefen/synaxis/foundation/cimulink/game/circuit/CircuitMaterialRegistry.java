/*
 * Maps circuit parts to the blocks that build them, then prices a circuit definition in those
 * blocks' items. Component types, the public input and the public output are set through chained
 * setters. These must run before isKnownItem or cost can give useful results.
 */
package com.brabefen.synaxis.foundation.cimulink.game.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.core.component.CircuitComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class CircuitMaterialRegistry {
    private final Map<ComponentTypeId, Block> components = new LinkedHashMap<>();
    private Block publicInput;
    private Block publicOutput;

    public CircuitMaterialRegistry register(ComponentTypeId type, Block block) {
        components.put(type, block);
        return this;
    }

    public CircuitMaterialRegistry publicInput(Block block) {
        publicInput = block;
        return this;
    }

    public CircuitMaterialRegistry publicOutput(Block block) {
        publicOutput = block;
        return this;
    }

    /** A block's item has the block's id. */
    public boolean isKnownItem(ResourceLocation itemId) {
        return itemId != null && Stream.concat(components.values().stream(), Stream.of(publicInput, publicOutput))
                .anyMatch(block -> itemId.equals(BuiltInRegistries.BLOCK.getKey(block)));
    }

    /** One block item per node and public port; a nested circuit costs its own parts. */
    public CircuitCostManifest cost(CircuitDefinition definition) {
        var counts = new LinkedHashMap<ResourceLocation, Integer>();
        add(counts, definition);
        return new CircuitCostManifest(counts);
    }

    private void add(Map<ResourceLocation, Integer> counts, CircuitDefinition definition) {
        // Each public input and output costs one block. Nested definitions pay for theirs too,
        // because the recursion reaches this point for each of them.
        definition.publicInputs().forEach(port -> count(counts, publicInput));
        definition.publicOutputs().forEach(port -> count(counts, publicOutput));
        for (var node : definition.nodes()) {
            // A node whose config holds a nested circuit is priced by its parts instead of by a
            // block of its own. For example, one public input, one public output, two nodes of a
            // type mapped to block B, and a nested circuit with one input and one such node give:
            // input block 2, output block 1, B 3.
            if (node.config() instanceof CircuitComponentConfig nested) {
                add(counts, nested.definition());
            } else {
                count(counts, components.get(node.type()));
            }
        }
    }

    private static void count(Map<ResourceLocation, Integer> counts, Block block) {
        var id = BuiltInRegistries.BLOCK.getKey(block);
        // A block with a null registry key is not counted.
        if (id != null) {
            counts.merge(id, 1, Integer::sum);
        }
    }
}
