// Stand-in for the Sable schematic API's blueprint event.
package dev.rew1nd.sableschematicapi.api.blueprint;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public interface SableBlueprintEvent {
    ResourceLocation id();

    default void onSaveAfterBlocks(BlueprintSaveSession session, CompoundTag data) {
    }

    default void onPlaceAfterBlockEntities(BlueprintPlaceSession session, CompoundTag data) {
    }
}
