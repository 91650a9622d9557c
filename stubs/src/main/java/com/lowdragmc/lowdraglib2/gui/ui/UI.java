// Stand-in for LDLib2's UI.
package com.lowdragmc.lowdraglib2.gui.ui;

import java.util.List;

import com.lowdragmc.lowdraglib2.gui.ui.style.Stylesheet;

public record UI(UIElement root, List<Stylesheet> stylesheets) {
    public static UI of(UIElement root, List<Stylesheet> stylesheets) {
        return new UI(root, stylesheets);
    }
}
