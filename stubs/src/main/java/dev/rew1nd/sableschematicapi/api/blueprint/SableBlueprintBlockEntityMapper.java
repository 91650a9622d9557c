// Stand-in for the Sable schematic API's block entity mapper.
package dev.rew1nd.sableschematicapi.api.blueprint;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface SableBlueprintBlockEntityMapper {
    CompoundTag save(BlueprintSaveSession session, BlockEntity blockEntity);

    void load(BlueprintPlaceSession session, BlockEntity blockEntity, CompoundTag data);
}
