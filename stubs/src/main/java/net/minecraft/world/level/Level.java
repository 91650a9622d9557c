// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));

    private final boolean clientSide;
    private static final BlockState AIR = new BlockState(null);

    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, Runnable> tickers = new HashMap<>();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        // Every level here reports the overworld key, whereas Minecraft returns the level's own
        // dimension.
        return OVERWORLD;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public BlockState getBlockState(BlockPos pos) {
        return blockStates.getOrDefault(pos, AIR);
    }

    /**
     * The flags are ignored, no neighbours are told, and the result is always true, while
     * Minecraft returns false when the state does not change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) {
            old.setRemoved();
        }
        tickers.remove(pos);
        blockStates.put(pos.immutable(), state);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos.immutable(), state);
            setBlockEntity(blockEntity);
            addTicker(entityBlock.getTicker(this, state, blockEntity.getType()), blockEntity);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void addTicker(BlockEntityTicker<T> ticker, BlockEntity blockEntity) {
        if (ticker != null) {
            tickers.put(blockEntity.getBlockPos(), () -> ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), (T) blockEntity));
        }
    }

    /**
     * Does nothing in this stub, where Minecraft passes the change on to the block at pos.
     */
    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
    }

    public void tickBlockEntities() {
        List.copyOf(tickers.values()).forEach(Runnable::run);
    }

    /** Entities are not kept here. */
    public boolean addFreshEntity(Entity entity) {
        return true;
    }
}
