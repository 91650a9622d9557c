// Stand-in for Minecraft's Level: only the members Synaxis calls, with a plain map of block entities.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));

    private final boolean clientSide;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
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
}
