/*
 * Declares the compact flap block on the networked entity block base. A nested generator writes
 * its blockstate, which points every state at a single model.
 */
package com.brabefen.synaxis.content.blocks.flap;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;
import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.RegistrateBlockstateProvider;

import net.minecraft.world.level.block.Block;

public class CompactFlapBlock extends NetworkEntityBlock {
    public CompactFlapBlock(Properties properties) {
        super(properties);
    }

    public static final class CompactFlapDataGenerator {
        private CompactFlapDataGenerator() {
        }

        public static void generate(DataGenContext<Block, CompactFlapBlock> ctx, RegistrateBlockstateProvider prov) {
            // Every state uses the model at block/<name>/block in the mod's namespace.
            prov.simpleBlock(ctx.getName(), prov.modLoc("block/" + ctx.getName() + "/block"));
        }
    }
}
