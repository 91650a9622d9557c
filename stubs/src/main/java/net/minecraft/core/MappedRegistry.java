// Stand-in for Minecraft's MappedRegistry.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    /**
     * This stub never freezes, so registration is accepted at any time, unlike Minecraft, which
     * throws once the registry is frozen.
     */
    public synchronized void register(ResourceLocation id, T value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return value == null ? null : byValue.get(value);
    }

    @Override
    public T get(ResourceLocation id) {
        return byId.get(id);
    }
}
