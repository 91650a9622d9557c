// Stand-in for Registrate's DataGenContext.
package com.tterrag.registrate.providers;

import com.tterrag.registrate.util.nullness.NonNullSupplier;

import net.minecraft.resources.ResourceLocation;

public record DataGenContext<R, E extends R>(NonNullSupplier<E> entry, ResourceLocation id) {
    public E get() {
        return entry.get();
    }

    public String getName() {
        return id.getPath();
    }

    public ResourceLocation getId() {
        return id;
    }
}
