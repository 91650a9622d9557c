// Stand-in for Minecraft's BlockBehaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public float getExplosionResistance() {
        return properties.explosionResistance;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    public static class Properties {
        float explosionResistance;

        public static Properties of() {
            return new Properties();
        }

        /**
         * The colour is dropped in this stub, whereas Minecraft keeps it for maps.
         */
        public Properties mapColor(MapColor mapColor) {
            return this;
        }

        public Properties explosionResistance(float explosionResistance) {
            // Negative values are stored as given, whereas Minecraft clamps them to zero.
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }
    }
}
