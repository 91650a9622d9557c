// Stand-in for Registrate's BlockEntityBuilder.
package com.tterrag.registrate.builders;

import java.util.*;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.nullness.*;

import net.minecraft.client.renderer.blockentity.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityBuilder<T extends BlockEntity, P> {
    @FunctionalInterface
    public interface BlockEntityFactory<T extends BlockEntity> {
        T create(BlockEntityType<?> type, BlockPos pos, BlockState state);
    }

    @FunctionalInterface
    public interface VisualFactory<T> {
        Object create(T blockEntity, float partialTick);
    }

    private final AbstractRegistrate<?> owner;
    private final String name;
    private final BlockEntityFactory<T> factory;
    private final List<NonNullSupplier<? extends Block>> validBlocks = new ArrayList<>();

    /**
     * The parent is dropped and no build() returns to it, unlike Registrate's builder.
     */
    public BlockEntityBuilder(AbstractRegistrate<?> owner, P parent, String name, BlockEntityFactory<T> factory) {
        this.owner = owner;
        this.name = name;
        this.factory = factory;
    }

    @SafeVarargs
    public final BlockEntityBuilder<T, P> validBlocks(NonNullSupplier<? extends Block>... blocks) {
        validBlocks.addAll(List.of(blocks));
        return this;
    }

    /** Only the client would call the renderer and visual suppliers; none is kept here. */
    public BlockEntityBuilder<T, P> renderer(NonNullSupplier<NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<? super T>>> renderer) {
        return this;
    }

    public BlockEntityBuilder<T, P> visual(NonNullSupplier<VisualFactory<? super T>> visual, boolean renderNormally) {
        return this;
    }

    public BlockEntityEntry<T> register() {
        BlockEntityEntry<T> entry = new BlockEntityEntry<>(owner.id(name));
        return owner.register(Registries.BLOCK_ENTITY_TYPE, entry, () -> new BlockEntityType<>(
                (pos, state) -> factory.create(entry.get(), pos, state),
                validBlocks.stream().map(block -> (Block) block.get()).toList()));
    }
}
