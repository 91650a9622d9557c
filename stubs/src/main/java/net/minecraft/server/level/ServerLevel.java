// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

import java.util.HashMap;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server) {
        this(server, new DimensionDataStorage(new HashMap<>(), null));
    }

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
