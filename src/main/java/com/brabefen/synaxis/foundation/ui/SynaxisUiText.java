package com.brabefen.synaxis.foundation.ui;

import net.minecraft.network.chat.Component;

/**
 * Screen text; the English entries are in assets/synaxis/lang/en_us.json.
 */
public final class SynaxisUiText {
    private SynaxisUiText() {
    }

    public static Component text(String key) {
        return Component.translatable("synaxis.ui." + key);
    }
}
