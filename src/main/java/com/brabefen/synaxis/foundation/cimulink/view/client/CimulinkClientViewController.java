/*
 * All state is static and driven once per client tick: a tick counter and the endpoint looked at
 * on the previous tick. Leaving the world resets both and clears the stored views.
 */
package com.brabefen.synaxis.foundation.cimulink.view.client;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;
import com.brabefen.synaxis.foundation.network.SynaxisPackets;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Keeps the client's views fresh: NEARBY around the player once a second while in a world, and
 * LOOKING_AT for the endpoint under the crosshair as soon as it changes and then every few ticks.
 */
public final class CimulinkClientViewController {
    private static final int NEARBY_PERIOD = 20;
    private static final int LOOKING_AT_PERIOD = 5;

    private static int ticks;
    private static EndpointId lookedAt;

    private CimulinkClientViewController() {
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            // Resetting to 0 means the first tick in the next world sends a NEARBY request
            // straight away.
            ticks = 0;
            lookedAt = null;
            ClientCimulinkViewStore.clear();
            return;
        }

        // NEARBY is requested at ticks 0, 20, 40 and so on, counted from entering the world.
        if (ticks % NEARBY_PERIOD == 0) {
            SynaxisPackets.requestCimulinkView(ViewScope.NEARBY, minecraft.player.blockPosition());
        }
        Optional<CimulinkClientHitResolver.ResolvedHit> hit = minecraft.hitResult instanceof BlockHitResult blockHit
                ? CimulinkClientHitResolver.resolve(minecraft.level, blockHit).filter(resolved -> resolved.endpointId().isPresent())
                : Optional.empty();
        EndpointId target = hit.flatMap(CimulinkClientHitResolver.ResolvedHit::endpointId).orElse(null);
        // A new target is requested at once; an unchanged one only when the counter is a multiple
        // of 5. Holding the same target at tick 7 sends nothing, while tick 10 sends a request.
        if (target != null && (!Objects.equals(target, lookedAt) || ticks % LOOKING_AT_PERIOD == 0)) {
            // A non-null target means `hit` is present, so `get` has a value here.
            SynaxisPackets.requestCimulinkView(ViewScope.LOOKING_AT, target, hit.get().modelPos());
        }
        // Storing null when nothing is targeted makes looking back at the same endpoint count as a
        // change, which triggers an immediate request.
        lookedAt = target;
        ticks++;
    }
}
