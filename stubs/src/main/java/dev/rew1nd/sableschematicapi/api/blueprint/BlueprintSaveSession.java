// Stand-in for the Sable schematic API's save session.
package dev.rew1nd.sableschematicapi.api.blueprint;

import java.util.*;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public record BlueprintSaveSession(ServerLevel level, List<SubLevelSaveFrame> frames) {
    public Optional<BlueprintBlockRef> blockRef(BlockPos pos) {
        for (SubLevelSaveFrame frame : frames) {
            BoundingBox3i b = frame.storageBounds();
            if (pos.getX() >= b.minX() && pos.getX() <= b.maxX() && pos.getY() >= b.minY() && pos.getY() <= b.maxY()
                    && pos.getZ() >= b.minZ() && pos.getZ() <= b.maxZ()) {
                return Optional.of(new BlueprintBlockRef(frame.subLevelId(), pos.offset(-b.minX(), -b.minY(), -b.minZ())));
            }
        }
        return Optional.empty();
    }

    public Optional<BlueprintSubLevelRef> subLevelRef(UUID subLevel) {
        return frames.stream().filter(frame -> subLevel.equals(frame.subLevelUuid())).findFirst().map(frame -> new BlueprintSubLevelRef(frame.subLevelId()));
    }

    public Blueprint save() {
        List<Blueprint.SavedBlock> blocks = new ArrayList<>();
        for (SubLevelSaveFrame frame : frames) {
            BoundingBox3i b = frame.storageBounds();
            for (int x = b.minX(); x <= b.maxX(); x++) {
                for (int y = b.minY(); y <= b.maxY(); y++) {
                    for (int z = b.minZ(); z <= b.maxZ(); z++) {
                        BlockEntity blockEntity = level.getBlockEntity(new BlockPos(x, y, z));
                        if (blockEntity != null) {
                            SableBlueprintBlockEntityMapper mapper = SableBlueprintMapperRegistry.mapper(blockEntity.getType());
                            blocks.add(new Blueprint.SavedBlock(blockRef(blockEntity.getBlockPos()).orElseThrow(), blockEntity.getType(),
                                    blockEntity.getBlockState(), mapper == null ? new CompoundTag() : mapper.save(this, blockEntity)));
                        }
                    }
                }
            }
        }
        Map<ResourceLocation, CompoundTag> eventData = new HashMap<>();
        for (SableBlueprintEvent event : SableBlueprintEventRegistry.events()) {
            CompoundTag data = new CompoundTag();
            event.onSaveAfterBlocks(this, data);
            eventData.put(event.id(), data);
        }
        return new Blueprint(blocks, eventData);
    }
}
