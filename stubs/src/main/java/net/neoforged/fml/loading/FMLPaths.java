// Stand-in for NeoForge's FMLPaths.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /**
     * Only GAMEDIR, unlike NeoForge, which also defines MODSDIR and CONFIGDIR.
     */
    GAMEDIR;

    private volatile Path path;

    public Path get() {
        return path;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        GAMEDIR.path = gameDir == null ? null : gameDir.toAbsolutePath().normalize();
    }
}
