/*
 * Declares the dynamic joint motor block on the networked entity block base. A nested generator
 * writes its blockstate, which points every state at one model.
 */
package com.brabefen.synaxis.content.blocks.motor;

import com.brabefen.synaxis.foundation.blockentity.NetworkEntityBlock;
import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.RegistrateBlockstateProvider;

import net.minecraft.world.level.block.Block;

public class DynamicJointMotorBlock extends NetworkEntityBlock {
    public DynamicJointMotorBlock(Properties properties) {
        super(properties);
    }

    public static final class DynamicJointMotorDataGenerator {
        private DynamicJointMotorDataGenerator() {
        }

        public static void generate(DataGenContext<Block, DynamicJointMotorBlock> ctx, RegistrateBlockstateProvider prov) {
            // Each state gets the model at block/<name>/block in the mod's namespace.
            prov.simpleBlock(ctx.getName(), prov.modLoc("block/" + ctx.getName() + "/block"));
        }
    }
}
