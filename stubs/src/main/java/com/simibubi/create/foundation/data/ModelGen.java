// Stand-in for Create's ModelGen.
package com.simibubi.create.foundation.data;

import com.tterrag.registrate.builders.ItemBuilder;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.world.item.Item;

public final class ModelGen {
    private ModelGen() {
    }

    public static <I extends Item, P> NonNullFunction<ItemBuilder<I, P>, P> customItemModel() {
        // This only returns the parent builder; Create's customItemModel also assigns a custom
        // item model before calling build().
        return ItemBuilder::build;
    }
}
