// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(level, uuid);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * Only stores the mode; Minecraft's also tells the client.
     */
    public boolean setGameMode(GameType gameMode) {
        boolean changed = this.gameMode != gameMode;
        this.gameMode = gameMode;
        return changed;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }
}
