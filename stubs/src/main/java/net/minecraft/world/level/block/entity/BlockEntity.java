// Stand-in for Minecraft's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockState blockState;
    protected final BlockPos worldPosition;
    protected Level level;
    private boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /**
     * Does nothing here, whereas Minecraft marks the chunk as needing a save.
     */
    public void setChanged() {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    public void onChunkUnloaded() {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * Only loadAdditional runs, whereas Minecraft also reads the block entity's data components
     * from the tag.
     */
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadWithComponents(tag, registries);
    }
}
