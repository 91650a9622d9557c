// Stand-in for LDLib2's StylesheetManager.
package com.lowdragmc.lowdraglib2.gui.ui.style;

public final class StylesheetManager {
    public static final StylesheetManager INSTANCE = new StylesheetManager();
    public static final String MC = "mc";

    private StylesheetManager() {
    }

    /**
     * Loads nothing; returns a name-only sheet.
     */
    public Stylesheet getStylesheetSafe(String name) {
        return new Stylesheet(name);
    }
}
