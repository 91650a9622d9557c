// Stand-in for the Sable schematic API's place session.
package dev.rew1nd.sableschematicapi.api.blueprint;

import java.util.*;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

/**
 * origins: where each saved sub-level's bounds minimum lands; placedSubLevels: the sub-level placed
 * for a saved sub-level id, where one was.
 */
public record BlueprintPlaceSession(ServerLevel level, Map<Integer, BlockPos> origins, Map<Integer, ServerSubLevel> placedSubLevels) {
    public BlockPos mapBlock(BlueprintBlockRef ref) {
        BlockPos origin = origins.get(ref.subLevelId());
        return origin == null ? null : origin.offset(ref.localPos().getX(), ref.localPos().getY(), ref.localPos().getZ());
    }

    public UUID mapSubLevel(BlueprintSubLevelRef ref) {
        ServerSubLevel subLevel = placedSubLevel(ref.subLevelId());
        return subLevel == null ? null : subLevel.getUniqueId();
    }

    public ServerSubLevel placedSubLevel(int subLevelId) {
        return placedSubLevels.get(subLevelId);
    }

    public void place(Blueprint blueprint) {
        for (Blueprint.SavedBlock saved : blueprint.blocks()) {
            BlockPos pos = mapBlock(saved.ref());
            SableBlueprintBlockEntityMapper mapper = SableBlueprintMapperRegistry.mapper(saved.type());
            if (pos != null && level.setBlock(pos, saved.state(), 3) && mapper != null) {
                mapper.load(this, level.getBlockEntity(pos), saved.data().copy());
            }
        }
        for (SableBlueprintEvent event : SableBlueprintEventRegistry.events()) {
            event.onPlaceAfterBlockEntities(this, blueprint.eventData().getOrDefault(event.id(), new CompoundTag()).copy());
        }
    }
}
