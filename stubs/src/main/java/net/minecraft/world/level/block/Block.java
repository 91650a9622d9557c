// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.*;

public class Block extends BlockBehaviour {
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
