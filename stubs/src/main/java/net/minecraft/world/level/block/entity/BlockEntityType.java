// Stand-in for Minecraft's BlockEntityType: only the members Synaxis calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory) {
        this.factory = factory;
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
