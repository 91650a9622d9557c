// Stand-in for LDLib2's Stylesheet.
package com.lowdragmc.lowdraglib2.gui.ui.style;

public record Stylesheet(String name) {
}
