// Stand-in for NeoForge's LoadingModList.
package net.neoforged.fml.loading;

import java.util.*;

public final class LoadingModList {
    private static volatile LoadingModList instance = new LoadingModList(Set.of());

    private final Set<String> modIds;

    private LoadingModList(Set<String> modIds) {
        this.modIds = modIds;
    }

    public static LoadingModList of(Collection<String> modIds) {
        instance = new LoadingModList(Set.copyOf(modIds));
        return instance;
    }

    public static LoadingModList get() {
        return instance;
    }

    public ModFileInfo getModFileById(String modId) {
        // Builds a new record holding only the id on each call, whereas NeoForge returns the
        // loaded file's info.
        return modIds.contains(modId) ? new ModFileInfo(modId) : null;
    }

    public record ModFileInfo(String modId) {
    }
}
