// Stand-in for LDLib2's SDFRectTexture.
package com.lowdragmc.lowdraglib2.gui.texture;

public class SDFRectTexture implements IGuiTexture {
    public final int color;
    public int borderColor;

    private SDFRectTexture(int color) {
        this.color = color;
    }

    public static SDFRectTexture of(int color) {
        return new SDFRectTexture(color);
    }

    public SDFRectTexture setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public SDFRectTexture setRadius(float radius) {
        return this;
    }

    public SDFRectTexture setStroke(float stroke) {
        return this;
    }
}
