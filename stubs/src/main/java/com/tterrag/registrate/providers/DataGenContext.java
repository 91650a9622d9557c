// Stand-in for Registrate's DataGenContext.
package com.tterrag.registrate.providers;

import net.minecraft.resources.ResourceLocation;

public record DataGenContext<R, E extends R>(ResourceLocation id) {
    public String getName() {
        return id.getPath();
    }
}
