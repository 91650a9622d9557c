/*
 * Sends a command value from a UI to a block entity, encoding it once with the command's codec
 * before either path runs.
 */
package com.brabefen.synaxis.foundation.ui.ldlib;

import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.network.BlockCommandPayload;
import com.brabefen.synaxis.foundation.state.SynaxisCodecs;
import com.brabefen.synaxis.foundation.ui.Unit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

public final class LdLibCommandBridge {
    private LdLibCommandBridge() {
    }

    public static <T> void invoke(NetworkBlockEntity blockEntity, Player player, CommandKey<T> command, T value) {
        byte[] data = SynaxisCodecs.toBytes(command.codec(), value);
        // A server-side player runs the command on the block entity directly; any other call sends
        // the same bytes to the server, with the block position and no container.
        if (player instanceof ServerPlayer serverPlayer && !player.level().isClientSide()) {
            blockEntity.runCommand(serverPlayer, command.id(), data);
        } else {
            PacketDistributor.sendToServer(new BlockCommandPayload(BlockCommandPayload.NO_CONTAINER, blockEntity.getBlockPos(), command.id(), data));
        }
    }

    /**
     * Shortcut for commands that carry no data.
     */
    public static void invokeUnit(NetworkBlockEntity blockEntity, Player player, CommandKey<Unit> command) {
        invoke(blockEntity, player, command, Unit.INSTANCE);
    }
}
