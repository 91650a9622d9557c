// Stand-in for a saved Sable blueprint, held in memory.
package dev.rew1nd.sableschematicapi.api.blueprint;

import java.util.*;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public record Blueprint(List<SavedBlock> blocks, Map<ResourceLocation, CompoundTag> eventData) {
    public record SavedBlock(BlueprintBlockRef ref, BlockEntityType<?> type, BlockState state, CompoundTag data) {
    }
}
