// Stand-in for LDLib2's IGuiTexture: only the members Synaxis calls (nothing is drawn).
package com.lowdragmc.lowdraglib2.gui.texture;

public interface IGuiTexture {
}
