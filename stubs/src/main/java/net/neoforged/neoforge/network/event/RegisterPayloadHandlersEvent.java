// Stand-in for NeoForge's RegisterPayloadHandlersEvent.
package net.neoforged.neoforge.network.event;

import java.util.*;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final Map<String, PayloadRegistrar> registrars = new HashMap<>();

    public PayloadRegistrar registrar(String version) {
        return registrars.computeIfAbsent(version, PayloadRegistrar::new);
    }
}
