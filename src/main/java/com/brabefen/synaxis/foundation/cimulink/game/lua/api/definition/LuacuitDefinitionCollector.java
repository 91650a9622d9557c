/*
 * Collects a script's port declarations into one definition. Inputs and outputs share one
 * namespace, so a name can be used only once across both directions. `definition()` wraps whatever
 * has been gathered at the time of the call.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua.api.definition;

import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDef;
import com.brabefen.synaxis.foundation.cimulink.core.signal.PortDirection;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitDefinition;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitInputDeclaration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class LuacuitDefinitionCollector {
    private final List<LuacuitInputDeclaration> inputs = new ArrayList<>();
    private final List<PortDef> outputs = new ArrayList<>();
    /**
     * A single set serves both directions, so declaring input "a" and then output "a" is rejected.
     * The LinkedHashSet keeps the names in declaration order.
     */
    private final Set<String> names = new LinkedHashSet<>();

    public void input(String name, SignalType type, SignalValue defaultValue) {
        claim(name);
        // The flag records whether a default was supplied. A null default gives false.
        inputs.add(new LuacuitInputDeclaration(new PortDef(name, type, PortDirection.INPUT, defaultValue), defaultValue != null));
    }

    public void output(String name, SignalType type, SignalValue defaultValue) {
        claim(name);
        outputs.add(new PortDef(name, type, PortDirection.OUTPUT, defaultValue));
    }

    public LuacuitDefinition definition() {
        return new LuacuitDefinition(inputs, outputs);
    }

    /**
     * This is called before either list is appended to, so a duplicate name throws and leaves both
     * lists unchanged.
     */
    private void claim(String name) {
        if (!names.add(name)) {
            throw new IllegalArgumentException("Luacuit port declared twice: " + name);
        }
    }
}
