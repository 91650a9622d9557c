// Stand-in for Create's TagGen: tags are not generated here.
package com.simibubi.create.foundation.data;

import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.world.level.block.Block;

public final class TagGen {
    private TagGen() {
    }

    public static <T extends Block, P> NonNullFunction<BlockBuilder<T, P>, BlockBuilder<T, P>> pickaxeOnly() {
        return builder -> builder;
    }
}
