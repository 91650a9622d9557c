/*
 * Immutable description of a circuit: public input and output ports, component nodes, and links
 * between ports, with conversion to and from NBT. Node configs are saved and loaded through the
 * component type found in the registry, so a tag round-trips only when the same types are
 * registered on both sides. Each port is stored as its name, its kind, and its default value as a
 * list of doubles.
 */
package com.brabefen.synaxis.foundation.cimulink.core.circuit;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentRegistry;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.core.component.EmptyComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDirection;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public record CircuitDefinition(List<PortDef> publicInputs, List<PortDef> publicOutputs, List<NodeDef> nodes, List<LinkDef> links) {
    public static final CircuitDefinition EMPTY = new CircuitDefinition(List.of(), List.of(), List.of(), List.of());

    public CircuitDefinition {
        // List.copyOf throws on a null list or a null element. It also makes later changes to the
        // caller's lists invisible here.
        publicInputs = List.copyOf(publicInputs);
        publicOutputs = List.copyOf(publicOutputs);
        nodes = List.copyOf(nodes);
        links = List.copyOf(links);
    }

    /**
     * Returns the first port with that name and throws IllegalArgumentException when none matches.
     * CircuitRuntime relies on this to reject unknown public input names.
     */
    public PortDef publicInput(String name) {
        return find(publicInputs, name, "public input");
    }

    public PortDef publicOutput(String name) {
        return find(publicOutputs, name, "public output");
    }

    public CompoundTag toTag(ComponentRegistry registry) {
        var tag = new CompoundTag();
        tag.put("inputs", list(publicInputs, CircuitDefinition::portTag));
        tag.put("outputs", list(publicOutputs, CircuitDefinition::portTag));
        tag.put("nodes", list(nodes, node -> {
            var nodeTag = new CompoundTag();
            nodeTag.putString("id", node.id().value());
            nodeTag.putString("type", node.type().value());
            // Nodes whose type is not registered are saved without a config entry.
            registry.get(node.type()).ifPresent(type -> nodeTag.put("config", type.saveConfig(node.config())));
            return nodeTag;
        }));
        tag.put("links", list(links, link -> {
            var linkTag = new CompoundTag();
            linkTag.putString("from_node", link.from().node().value());
            linkTag.putString("from_port", link.from().port());
            linkTag.putString("to_node", link.to().node().value());
            linkTag.putString("to_port", link.to().port());
            return linkTag;
        }));
        return tag;
    }

    public static CircuitDefinition fromTag(CompoundTag tag, ComponentRegistry registry) {
        var nodes = compounds(tag, "nodes", nodeTag -> {
            var type = ComponentTypeId.of(nodeTag.getString("type"));
            // An unregistered type loads with the empty config instead of failing. When the tag
            // has no config, getCompound supplies an empty compound.
            var config = registry.get(type)
                .map(componentType -> componentType.loadConfig(nodeTag.getCompound("config")))
                .orElse(EmptyComponentConfig.INSTANCE);
            return new NodeDef(NodeId.of(nodeTag.getString("id")), type, config);
        });
        var links = compounds(tag, "links", linkTag -> new LinkDef(
            PortRef.of(NodeId.of(linkTag.getString("from_node")), linkTag.getString("from_port")),
            PortRef.of(NodeId.of(linkTag.getString("to_node")), linkTag.getString("to_port"))
        ));
        // Port direction is not stored in the tag. It is restored from whether the port sits under
        // inputs or outputs.
        return new CircuitDefinition(
            compounds(tag, "inputs", port -> port(port, PortDirection.INPUT)),
            compounds(tag, "outputs", port -> port(port, PortDirection.OUTPUT)),
            nodes,
            links
        );
    }

    private static PortDef find(List<PortDef> ports, String name, String role) {
        return ports.stream()
            .filter(port -> port.name().equals(name))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Unknown " + role + ": " + name));
    }

    private static <T> ListTag list(List<T> values, Function<T, Tag> writer) {
        var list = new ListTag();
        values.forEach(value -> list.add(writer.apply(value)));
        return list;
    }

    private static <T> List<T> compounds(CompoundTag tag, String key, Function<CompoundTag, T> reader) {
        // getList returns an empty list when the key is missing or holds another element type, so
        // absent sections read as empty.
        var list = tag.getList(key, Tag.TAG_COMPOUND);
        var values = new ArrayList<T>();
        for (int i = 0; i < list.size(); i++)
            values.add(reader.apply(list.getCompound(i)));
        return values;
    }

    private static CompoundTag portTag(PortDef port) {
        var tag = new CompoundTag();
        tag.putString("name", port.name());
        // Only the kind name is stored, so on load the type is rebuilt from its kind alone.
        tag.putString("type", port.type().kind().name());
        // Each variant is flattened into doubles. For example, Bool true becomes [1.0] and Vec3
        // (1, 2, 3) becomes [1.0, 2.0, 3.0].
        var components = switch (port.defaultValue()) {
            case SignalValue.Real real -> new double[] {real.value()};
            case SignalValue.Bool bool -> new double[] {bool.value() ? 1 : 0};
            case SignalValue.Vec3 vec -> new double[] {vec.x(), vec.y(), vec.z()};
            case SignalValue.Quaternion quat -> new double[] {quat.x(), quat.y(), quat.z(), quat.w()};
        };
        tag.put("default", list(Arrays.stream(components).boxed().toList(), DoubleTag::valueOf));
        return tag;
    }

    private static PortDef port(CompoundTag tag, PortDirection direction) {
        // valueOf throws if the stored kind name is not a valid enum constant.
        var type = SignalType.of(SignalType.Kind.valueOf(tag.getString("type")));
        var d = tag.getList("default", Tag.TAG_DOUBLE);
        // An empty default list leaves the default value null. Otherwise the doubles are read back
        // by kind, any nonzero value counts as true for a boolean, and components missing from a
        // short list read as 0.0.
        SignalValue value = d.isEmpty() ? null : switch (type.kind()) {
            case REAL -> new SignalValue.Real(d.getDouble(0));
            case BOOLEAN -> SignalValue.Bool.of(d.getDouble(0) != 0);
            case VEC3 -> new SignalValue.Vec3(d.getDouble(0), d.getDouble(1), d.getDouble(2));
            case QUATERNION -> new SignalValue.Quaternion(d.getDouble(0), d.getDouble(1), d.getDouble(2), d.getDouble(3));
        };
        return new PortDef(tag.getString("name"), type, direction, value);
    }
}
