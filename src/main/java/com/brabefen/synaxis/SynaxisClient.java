package com.brabefen.synaxis;

import com.brabefen.synaxis.registry.SynaxisKeyMappings;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * The client's start, constructed by the host on the client only, after Synaxis. The listeners
 * are added on the first construction only, as SynaxisClientEvents asks.
 */
@Mod(value = Synaxis.MOD_ID, dist = Dist.CLIENT)
public final class SynaxisClient {
    private static boolean started;

    public SynaxisClient(IEventBus modEventBus) {
        synchronized (SynaxisClient.class) {
            if (started) {
                return;
            }
            started = true;
        }
        SynaxisClientEvents.register();
        modEventBus.addListener(SynaxisKeyMappings::register);
    }
}
