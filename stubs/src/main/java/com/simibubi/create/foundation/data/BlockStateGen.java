// Stand-in for Create's BlockStateGen.
package com.simibubi.create.foundation.data;

import com.tterrag.registrate.providers.*;
import com.tterrag.registrate.util.nullness.NonNullBiConsumer;

import net.minecraft.world.level.block.Block;

public final class BlockStateGen {
    private BlockStateGen() {
    }

    public static <T extends Block> NonNullBiConsumer<DataGenContext<Block, T>, RegistrateBlockstateProvider> directionalBlockProvider(boolean customItem) {
        return (ctx, prov) -> prov.directionalBlock(ctx.getName(),
                prov.modLoc("block/" + ctx.getName() + (customItem ? "/block" : "")));
    }
}
