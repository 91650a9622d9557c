package com.brabefen.synaxis.registry;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.items.AweInWandItem;
import com.tterrag.registrate.util.entry.ItemEntry;

public final class SynaxisItems {
    public static final ItemEntry<AweInWandItem> AWE_IN_WAND = Synaxis.getRegistrate()
            .item("awe_in_wand", AweInWandItem::new)
            .lang("Awe-In-Wand")
            .register();

    private SynaxisItems() {
    }

    /** Loads this class, which queues its entries; later calls do nothing. */
    public static void register() {
    }
}
