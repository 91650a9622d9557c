package com.brabefen.synaxis.content.blocks.circuit;

import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.TaffyPosition;

final class CircuitConfigOverlayPanel extends UIElement {
    private static final float ROW_HEIGHT = 14.0f;

    private String shown;

    CircuitConfigOverlayPanel(CircuitEditorState state, float width, float height) {
        setId("circuit_config_overlay");
        layout(layout -> {
            layout.positionType(TaffyPosition.ABSOLUTE);
            layout.width(width);
            layout.height(Math.min(height, ROW_HEIGHT + 4.0f));
            layout.paddingAll(2.0f);
            layout.flexDirection(FlexDirection.ROW);
            layout.alignItems(AlignItems.CENTER);
            layout.gapAll(3.0f);
        });
        final Label title = new Label();
        title.layout(layout -> {
            layout.width(60.0f);
            layout.height(ROW_HEIGHT);
        });
        final TextField config = new TextField();
        config.setId("circuit_config_text");
        config.layout(layout -> {
            layout.flex(1.0f);
            layout.height(ROW_HEIGHT);
        });
        final Button set = new Button();
        set.setText(SynaxisUiText.text("circuit.action.set_config"));
        set.layout(layout -> {
            layout.width(26.0f);
            layout.height(ROW_HEIGHT);
        });
        set.setOnClick(event -> state.setSelectedConfigText(config.getText()));
        addChildren(title, config, set);
        state.addRefresh(() -> {
            final String text = state.selectedConfigText();
            setVisible(text != null);
            setDisplay(text != null);
            if (text != null) {
                title.setText(state.selectedComponent().title());
            }
            if (text != null && !text.equals(shown)) {
                config.setText(text, false);
            }
            shown = text;
        });
    }
}
