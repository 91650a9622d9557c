// Stand-in for Minecraft's per-level saved data storage.
// "disk" is a map of name to tag that a later storage (a reloaded level) can be built on.
package net.minecraft.world.level.storage;

import java.util.*;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> disk;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> disk, HolderLookup.Provider registries) {
        this.disk = disk;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> disk.containsKey(key)
            ? factory.deserializer().apply(disk.get(key), registries)
            : factory.constructor().get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                disk.put(name, data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        });
    }
}
