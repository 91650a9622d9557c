// Stand-in for Registrate's BlockEntry.
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockEntry<T extends Block> extends RegistryEntry<T> {
    public BlockEntry(ResourceLocation id) {
        super(id);
    }
}
