// Stand-in for Registrate's BlockEntityEntry.
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.*;

public class BlockEntityEntry<T extends BlockEntity> extends RegistryEntry<BlockEntityType<T>> {
    public BlockEntityEntry(ResourceLocation id) {
        super(id);
    }
}
