/*
 * Carries a network block entity's own state through Sable blueprints: save asks the entity to
 * write its blueprint state using the level's registry access, and load hands that tag back to the
 * entity.
 */
package com.brabefen.synaxis.compat.sableblueprint;

import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;

import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintPlaceSession;
import dev.rew1nd.sableschematicapi.api.blueprint.BlueprintSaveSession;
import dev.rew1nd.sableschematicapi.api.blueprint.SableBlueprintBlockEntityMapper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class SynaxisNetworkBlockEntityBlueprintMapper implements SableBlueprintBlockEntityMapper {
    @Override
    public CompoundTag save(BlueprintSaveSession session, BlockEntity blockEntity) {
        // Any other block entity gets an empty tag, and load skips it by the same instanceof test.
        return blockEntity instanceof NetworkBlockEntity network
                ? network.writeBlueprintState(session.level().registryAccess())
                : new CompoundTag();
    }

    @Override
    public void load(BlueprintPlaceSession session, BlockEntity blockEntity, CompoundTag data) {
        if (blockEntity instanceof NetworkBlockEntity network) {
            network.readBlueprintState(data, session.level().registryAccess());
            // Marks the entity changed so the newly read state is saved with its chunk.
            blockEntity.setChanged();
        }
    }
}
