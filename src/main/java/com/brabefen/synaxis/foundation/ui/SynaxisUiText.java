/*
 * Builds translatable UI text by prefixing the key with synaxis.ui., for example common.value.on.
 */
package com.brabefen.synaxis.foundation.ui;

import net.minecraft.network.chat.Component;

public final class SynaxisUiText {
    private SynaxisUiText() {
    }

    public static Component text(String key) {
        return Component.translatable("synaxis.ui." + key);
    }
}
