/*
 * Stores a level's link list as saved data. Every change that alters the list marks the data
 * dirty, so the game writes it out under the "links" key.
 */
package com.brabefen.synaxis.foundation.cimulink.game.runtime;

import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

final class CimulinkLinkData extends SavedData {
    static final String NAME = "synaxis_cimulink_links";
    static final SavedData.Factory<CimulinkLinkData> FACTORY = new SavedData.Factory<>(CimulinkLinkData::new, CimulinkLinkData::load, null);

    private final List<LinkRecord> links = new ArrayList<>();

    List<LinkRecord> links() {
        // Returns an unmodifiable copy, so callers can stream or filter it while the stored list
        // keeps changing.
        return List.copyOf(links);
    }

    void add(LinkRecord link) {
        links.add(link);
        setDirty();
    }

    boolean removeIf(Predicate<LinkRecord> filter) {
        boolean removed = links.removeIf(filter);
        // The data is marked dirty only when something was actually removed.
        if (removed)
            setDirty();
        return removed;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        links.forEach(link -> list.add(link.toTag()));
        tag.put("links", list);
        return tag;
    }

    private static CimulinkLinkData load(CompoundTag tag, HolderLookup.Provider registries) {
        CimulinkLinkData data = new CimulinkLinkData();
        ListTag list = tag.getList("links", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++)
            LinkRecord.fromTag(list.getCompound(i)).ifPresent(data.links::add);
        return data;
    }
}
