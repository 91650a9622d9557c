// Stand-in for Create's TagGen.
package com.simibubi.create.foundation.data;

import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class TagGen {
    public static final ResourceLocation MINEABLE_WITH_PICKAXE = ResourceLocation.withDefaultNamespace("mineable/pickaxe");

    private TagGen() {
    }

    public static <T extends Block, P> NonNullFunction<BlockBuilder<T, P>, BlockBuilder<T, P>> pickaxeOnly() {
        return builder -> builder.tag(MINEABLE_WITH_PICKAXE);
    }
}
