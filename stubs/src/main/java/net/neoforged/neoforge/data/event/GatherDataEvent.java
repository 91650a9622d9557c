// Stand-in for NeoForge's GatherDataEvent.
package net.neoforged.neoforge.data.event;

import java.util.*;

import net.neoforged.bus.api.Event;

public class GatherDataEvent extends Event {
    private final Map<String, SortedMap<String, String>> files = new TreeMap<>();

    /**
     * NeoForge's event has no such method; it supplies a DataGenerator instead.
     */
    public SortedMap<String, String> file(String path) {
        return files.computeIfAbsent(path, ignored -> new TreeMap<>());
    }
}
