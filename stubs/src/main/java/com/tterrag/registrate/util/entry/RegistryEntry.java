// Stand-in for Registrate's RegistryEntry.
package com.tterrag.registrate.util.entry;

import com.tterrag.registrate.util.nullness.NonNullSupplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryEntry<T> implements NonNullSupplier<T> {
    private final ResourceLocation id;
    private T value;

    public RegistryEntry(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + id);
        }
        return value;
    }

    public void bind(T value) {
        this.value = value;
    }
}
