// Stand-in for the Sable schematic API's event registry.
package dev.rew1nd.sableschematicapi.api.blueprint;

import java.util.*;

public final class SableBlueprintEventRegistry {
    private static final List<SableBlueprintEvent> EVENTS = new ArrayList<>();

    private SableBlueprintEventRegistry() {
    }

    public static void register(SableBlueprintEvent event) {
        EVENTS.add(event);
    }

    public static List<SableBlueprintEvent> events() {
        return List.copyOf(EVENTS);
    }
}
