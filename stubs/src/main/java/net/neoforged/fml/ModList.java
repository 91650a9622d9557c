// Stand-in for NeoForge's ModList.
package net.neoforged.fml;

import net.neoforged.fml.loading.LoadingModList;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return LoadingModList.get().getModFileById(modId) != null;
    }
}
