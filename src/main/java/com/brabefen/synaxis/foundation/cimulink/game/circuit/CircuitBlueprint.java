/*
 * Bundles a named circuit definition with the editor positions of its parts, and converts the pair
 * to and from an NBT compound. The definition is serialized through the component registry from
 * CimulinkWorldRuntimes. The name and layout are then added as the "name" and "layout" keys of
 * that same compound.
 */
package com.brabefen.synaxis.foundation.cimulink.game.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;

import java.util.LinkedHashMap;

import net.minecraft.nbt.CompoundTag;

public record CircuitBlueprint(String name, CircuitDefinition definition, GraphLayout layout) {
    private static final CircuitBlueprint EMPTY = new CircuitBlueprint("", CircuitDefinition.EMPTY, GraphLayout.EMPTY);

    /**
     * A null name becomes an empty name, and a null definition or layout becomes the empty one, so
     * no field is ever null.
     */
    public CircuitBlueprint {
        name = name == null ? "" : name;
        definition = definition == null ? CircuitDefinition.EMPTY : definition;
        layout = layout == null ? GraphLayout.EMPTY : layout;
    }

    public static CircuitBlueprint empty() {
        return EMPTY;
    }

    public CompoundTag toTag() {
        var tag = definition.toTag(CimulinkWorldRuntimes.componentRegistry());
        tag.putString("name", name);
        var positions = new CompoundTag();
        layout.positions().forEach((id, position) -> {
            var at = new CompoundTag();
            at.putDouble("x", position.x());
            at.putDouble("y", position.y());
            positions.put(id, at);
        });
        tag.put("layout", positions);
        return tag;
    }

    public static CircuitBlueprint fromTag(CompoundTag tag) {
        // A null or empty tag returns the shared empty blueprint without consulting the registry.
        if (tag == null || tag.isEmpty()) {
            return EMPTY;
        }
        var positions = new LinkedHashMap<String, GraphLayout.Position>();
        var layout = tag.getCompound("layout");
        // Each layout key is an id that maps to a compound holding x and y doubles; positions keep
        // the order in which the keys are read.
        for (String id : layout.getAllKeys()) {
            var at = layout.getCompound(id);
            positions.put(id, new GraphLayout.Position(at.getDouble("x"), at.getDouble("y")));
        }
        return new CircuitBlueprint(
                tag.getString("name"),
                CircuitDefinition.fromTag(tag, CimulinkWorldRuntimes.componentRegistry()),
                new GraphLayout(positions)
        );
    }
}
