package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.TaffyPosition;

/**
 * A row over the top of the canvas editing the selected component's config as SNBT; shown only
 * while such a component is selected. The field is rewritten only when that config changes.
 */
final class CircuitConfigOverlayPanel extends UIElement {
    private String shown;

    CircuitConfigOverlayPanel(CircuitEditorState state, float width, float height) {
        layout(layout -> layout.positionType(TaffyPosition.ABSOLUTE).width(width).height(Math.min(height, 16.0f)).flexDirection(FlexDirection.ROW));
        final TextField config = new TextField();
        config.layout(layout -> layout.flex(1.0f));
        final Button set = new Button();
        set.setText(SynaxisUiText.text("circuit.action.set_config"));
        set.layout(layout -> layout.width(26.0f));
        set.setOnClick(event -> state.setSelectedConfigText(config.getText()));
        addChildren(config, set);
        state.addRefresh(() -> {
            final String text = state.selectedConfigText();
            setVisible(text != null);
            setDisplay(text != null);
            if (text != null && !text.equals(shown)) {
                config.setText(text, false);
            }
            shown = text;
        });
    }
}
