/*
 * Pairs a Luacuit program with its definition, and both are required. The second constructor
 * builds the definition from a ready component schema, and schema() reads the schema back out of
 * the definition.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;

public record LuacuitPreparedProgram(
    LuacuitProgram program,
    LuacuitDefinition definition
) {
    public LuacuitPreparedProgram(LuacuitProgram program, ComponentSchema schema) {
        this(program, LuacuitDefinition.fromSchema(schema));
    }

    public LuacuitPreparedProgram {
        if (program == null) {
            throw new IllegalArgumentException("Luacuit prepared program requires source");
        }
        if (definition == null) {
            throw new IllegalArgumentException("Luacuit prepared program requires a definition");
        }
    }

    public ComponentSchema schema() {
        return definition.schema();
    }
}
