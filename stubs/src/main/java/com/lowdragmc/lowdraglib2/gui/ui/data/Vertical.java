// Stand-in for LDLib2's Vertical: only the constants Synaxis uses.
package com.lowdragmc.lowdraglib2.gui.ui.data;

public enum Vertical {
    TOP, CENTER, BOTTOM
}
