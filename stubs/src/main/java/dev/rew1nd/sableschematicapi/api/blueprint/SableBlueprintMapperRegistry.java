// Stand-in for the Sable schematic API's block entity mapper registry.
package dev.rew1nd.sableschematicapi.api.blueprint;

import java.util.*;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class SableBlueprintMapperRegistry {
    private static final Map<BlockEntityType<?>, SableBlueprintBlockEntityMapper> MAPPERS = new HashMap<>();

    private SableBlueprintMapperRegistry() {
    }

    public static void register(BlockEntityType<?> type, SableBlueprintBlockEntityMapper mapper) {
        MAPPERS.put(type, mapper);
    }

    public static SableBlueprintBlockEntityMapper mapper(BlockEntityType<?> type) {
        return MAPPERS.get(type);
    }
}
