/*
 * Lists a component's input and output ports and looks them up by name. Construction copies both
 * lists, then rejects any port whose direction doesn't match its list or whose name repeats within
 * that list. The find methods return Optional, while input and output throw
 * IllegalArgumentException for unknown names, and the has methods are built on find.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component;

import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDirection;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;

public record ComponentSchema(List<PortDef> inputs, List<PortDef> outputs) {
    /**
     * The checks run on the copies, so the lists that pass are exactly the ones stored;
     * List.copyOf also rejects null lists and null elements.
     */
    public ComponentSchema {
        inputs = List.copyOf(inputs);
        outputs = List.copyOf(outputs);
        check(inputs, PortDirection.INPUT);
        check(outputs, PortDirection.OUTPUT);
    }

    public static ComponentSchema of(List<PortDef> inputs, List<PortDef> outputs) {
        return new ComponentSchema(inputs, outputs);
    }

    /**
     * A linear scan; because names are unique within each list after construction, the first match
     * is the only one.
     */
    public Optional<PortDef> findInput(String name) {
        return inputs.stream().filter(port -> port.name().equals(name)).findFirst();
    }

    public Optional<PortDef> findOutput(String name) {
        return outputs.stream().filter(port -> port.name().equals(name)).findFirst();
    }

    public PortDef input(String name) {
        return findInput(name).orElseThrow(() -> new IllegalArgumentException("Unknown input port: " + name));
    }

    public PortDef output(String name) {
        return findOutput(name).orElseThrow(() -> new IllegalArgumentException("Unknown output port: " + name));
    }

    public boolean hasInput(String name) {
        return findInput(name).isPresent();
    }

    public boolean hasOutput(String name) {
        return findOutput(name).isPresent();
    }

    /**
     * Each list is checked on its own, so an input and an output may share a name: input "a" and
     * output "a" both pass.
     */
    private static void check(List<PortDef> ports, PortDirection direction) {
        var names = new HashSet<String>();
        for (var port : ports) {
            if (port.direction() != direction)
                throw new IllegalArgumentException("Port " + port.name() + " must be an " + direction);
            if (!names.add(port.name()))
                throw new IllegalArgumentException("Duplicate " + direction + " port: " + port.name());
        }
    }
}
