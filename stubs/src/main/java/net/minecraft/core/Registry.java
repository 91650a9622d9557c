// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation getKey(T value);

    T get(ResourceLocation id);

    default Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    static <T, V extends T> V register(Registry<T> registry, ResourceLocation id, V value) {
        ((MappedRegistry<T>) registry).register(id, value);
        return value;
    }
}
