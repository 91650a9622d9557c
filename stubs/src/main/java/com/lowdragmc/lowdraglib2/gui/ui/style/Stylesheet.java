// Stand-in for LDLib2's Stylesheet: only the members Synaxis calls.
package com.lowdragmc.lowdraglib2.gui.ui.style;

public record Stylesheet(String name) {
}
