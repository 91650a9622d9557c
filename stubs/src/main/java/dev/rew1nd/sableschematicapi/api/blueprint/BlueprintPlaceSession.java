// Stand-in for the Sable schematic API's place session; place() plays the host: it creates the saved block entities at their new origins, then runs the events.
package dev.rew1nd.sableschematicapi.api.blueprint;

import java.util.Map;
import java.util.UUID;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class BlueprintPlaceSession {
    private final ServerLevel level;
    private final Map<Integer, BlockPos> origins;
    private final Map<Integer, ServerSubLevel> placedSubLevels;

    public BlueprintPlaceSession(ServerLevel level, Map<Integer, BlockPos> origins, Map<Integer, ServerSubLevel> placedSubLevels) {
        this.level = level;
        this.origins = Map.copyOf(origins);
        this.placedSubLevels = Map.copyOf(placedSubLevels);
    }

    public ServerLevel level() {
        return level;
    }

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
            if (pos != null) {
                BlockEntity blockEntity = saved.type().create(pos, saved.state());
                level.setBlockEntity(blockEntity);
                SableBlueprintBlockEntityMapper mapper = SableBlueprintMapperRegistry.mapper(saved.type());
                if (mapper != null) {
                    mapper.load(this, blockEntity, saved.data().copy());
                }
            }
        }
        for (SableBlueprintEvent event : SableBlueprintEventRegistry.events()) {
            event.onPlaceAfterBlockEntities(this, blueprint.eventData().getOrDefault(event.id(), new CompoundTag()).copy());
        }
    }
}
