/*
 * Declares the propeller blade block on the networked entity block base. A nested generator writes
 * its blockstate, which points every state at a single model.
 */
package com.brabefen.synaxis.content.blocks.propeller;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;
import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.RegistrateBlockstateProvider;

import net.minecraft.world.level.block.Block;

public class PropellerBladeBlock extends NetworkEntityBlock {
    public PropellerBladeBlock(Properties properties) {
        super(properties);
    }

    public static final class PropellerBladeDataGenerator {
        private PropellerBladeDataGenerator() {
        }

        public static void generate(DataGenContext<Block, PropellerBladeBlock> ctx, RegistrateBlockstateProvider prov) {
            // Every state uses the model at block/<name>/block in the mod's namespace.
            prov.simpleBlock(ctx.getName(), prov.modLoc("block/" + ctx.getName() + "/block"));
        }
    }
}
