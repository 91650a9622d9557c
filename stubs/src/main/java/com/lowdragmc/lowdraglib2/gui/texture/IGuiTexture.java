// Stand-in for LDLib2's IGuiTexture.
package com.lowdragmc.lowdraglib2.gui.texture;

public interface IGuiTexture {
}
