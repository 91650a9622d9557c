/*
 * Supplies rounded focus overlays for inputs and selectors; both share border, radius and stroke,
 * differ only in fill, and each call builds a new texture.
 */
package com.brabefen.synaxis.foundation.ui.ldlib;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib2.gui.texture.SDFRectTexture;

public final class SynaxisGuiTextures {
    private SynaxisGuiTextures() {
    }

    public static IGuiTexture inputFocusOverlay() {
        return SDFRectTexture.of(0x00000000).setBorderColor(0xFF3D7BD9).setRadius(2.0f).setStroke(1.0f);
    }

    public static IGuiTexture selectorFocusOverlay() {
        return SDFRectTexture.of(0x203D7BD9).setBorderColor(0xFF3D7BD9).setRadius(2.0f).setStroke(1.0f);
    }
}
