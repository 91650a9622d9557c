// Stand-in for Create's SharedProperties.
package com.simibubi.create.foundation.data;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class SharedProperties {
    private SharedProperties() {
    }

    public static BlockBehaviour.Properties stone() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.STONE).explosionResistance(6.0f);
    }
}
