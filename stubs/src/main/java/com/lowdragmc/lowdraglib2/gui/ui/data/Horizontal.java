// Stand-in for LDLib2's Horizontal: only the constants Synaxis uses.
package com.lowdragmc.lowdraglib2.gui.ui.data;

public enum Horizontal {
    LEFT, CENTER, RIGHT
}
