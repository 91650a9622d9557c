/*
 * Declared inputs and outputs of a Luacuit script, convertible to and from a component schema.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;

import java.util.List;

public record LuacuitDefinition(List<LuacuitInputDeclaration> inputs, List<PortDef> outputs) {
    public LuacuitDefinition {
        inputs = List.copyOf(inputs == null ? List.of() : inputs);
        outputs = List.copyOf(outputs == null ? List.of() : outputs);
        // The built schema is discarded; the call only lets ComponentSchema.of reject the port
        // lists before the definition exists.
        ComponentSchema.of(inputs.stream().map(LuacuitInputDeclaration::port).toList(), outputs);
    }

    public static LuacuitDefinition fromSchema(ComponentSchema schema) {
        if (schema == null) {
            throw new IllegalArgumentException("Luacuit definition requires a schema");
        }
        // Every input taken from a schema gets true as its second declaration value.
        return new LuacuitDefinition(
            schema.inputs().stream().map(port -> new LuacuitInputDeclaration(port, true)).toList(),
            schema.outputs()
        );
    }

    public ComponentSchema schema() {
        return ComponentSchema.of(inputs.stream().map(LuacuitInputDeclaration::port).toList(), outputs);
    }
}
