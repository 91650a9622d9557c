// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.*;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /**
     * Start empty, unlike Minecraft's, which hold vanilla entries.
     */
    public static final Registry<Item> ITEM = new MappedRegistry<>();
    public static final Registry<Block> BLOCK = new MappedRegistry<>();
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>();

    private BuiltInRegistries() {
    }
}
