// Stand-in for NeoForge's RegisterKeyMappingsEvent.
package net.neoforged.neoforge.client.event;

import java.util.*;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /**
     * A public list that NeoForge's event does not have.
     */
    public final List<KeyMapping> registered = new ArrayList<>();

    public void register(KeyMapping mapping) {
        registered.add(mapping);
    }
}
