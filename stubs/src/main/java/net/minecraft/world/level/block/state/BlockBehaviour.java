// Stand-in for Minecraft's BlockBehaviour: only the members Synaxis calls.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    public static class Properties {
        public static Properties of() {
            return new Properties();
        }
    }
}
