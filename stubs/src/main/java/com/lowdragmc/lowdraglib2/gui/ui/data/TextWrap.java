// Stand-in for LDLib2's TextWrap: only the constants Synaxis uses.
package com.lowdragmc.lowdraglib2.gui.ui.data;

public enum TextWrap {
    NONE, WRAP, HOVER_ROLL
}
