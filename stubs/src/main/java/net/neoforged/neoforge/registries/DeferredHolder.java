// Stand-in for NeoForge's DeferredHolder.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.*;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    T value;

    DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.key = ResourceKey.create(registryKey, id);
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    /**
     * An unbound holder throws IllegalStateException here, where NeoForge throws
     * NullPointerException.
     */
    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry object not present: " + getId());
        }
        return value;
    }
}
