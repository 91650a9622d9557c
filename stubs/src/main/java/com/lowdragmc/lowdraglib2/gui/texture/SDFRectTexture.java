// Stand-in for LDLib2's SDFRectTexture.
package com.lowdragmc.lowdraglib2.gui.texture;

public class SDFRectTexture implements IGuiTexture {
    /**
     * The colour is ignored and nothing is drawn, unlike LDLib2, which renders a rounded
     * rectangle.
     */
    public static SDFRectTexture of(int color) {
        return new SDFRectTexture();
    }

    public SDFRectTexture setBorderColor(int borderColor) { return this; }
    public SDFRectTexture setRadius(float radius) { return this; }
    public SDFRectTexture setStroke(float stroke) { return this; }
}
