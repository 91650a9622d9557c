package com.brabefen.synaxis.foundation.cimulink.game.lua.api.definition;

import com.brabefen.synaxis.foundation.cimulink.core.signal.*;
import com.brabefen.synaxis.foundation.cimulink.game.lua.*;

import java.util.*;

public final class LuacuitDefinitionCollector {
    private final List<LuacuitInputDeclaration> inputs = new ArrayList<>();
    private final List<PortDef> outputs = new ArrayList<>();
    private final Set<String> names = new LinkedHashSet<>();

    public void input(String name, SignalType type, SignalValue defaultValue) {
        claim(name);
        inputs.add(new LuacuitInputDeclaration(new PortDef(name, type, PortDirection.INPUT, defaultValue), defaultValue != null));
    }

    public void output(String name, SignalType type, SignalValue defaultValue) {
        claim(name);
        outputs.add(new PortDef(name, type, PortDirection.OUTPUT, defaultValue));
    }

    public LuacuitDefinition definition() {
        return new LuacuitDefinition(inputs, outputs);
    }

    private void claim(String name) {
        if (!names.add(name)) {
            throw new IllegalArgumentException("Luacuit port declared twice: " + name);
        }
    }
}
