package com.brabefen.synaxis;

import com.brabefen.synaxis.registry.SynaxisKeyMappings;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * The client start: the chair keys on the mod bus and the client listeners on the game bus.
 */
@Mod(value = Synaxis.MOD_ID, dist = Dist.CLIENT)
public final class SynaxisClient {
    public SynaxisClient(IEventBus modEventBus) {
        modEventBus.addListener(SynaxisKeyMappings::register);
        SynaxisClientEvents.register();
    }
}
