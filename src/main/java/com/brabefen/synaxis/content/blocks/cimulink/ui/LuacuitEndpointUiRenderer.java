/*
 * Builds the screen for a Luacuit endpoint and wraps it in a ModularUI for the given player,
 * styled with the MC stylesheet. The root is a fixed-size, padded column with its children
 * centred, and it holds a single workbench panel. A subscription bag is attached to the root and
 * passed down, so the child panels register their subscriptions on it.
 */
package com.brabefen.synaxis.content.blocks.cimulink.ui;

import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.style.StylesheetManager;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.foundation.ui.ldlib.UiSubscriptionBag;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import java.util.List;

import net.minecraft.world.entity.player.Player;

public final class LuacuitEndpointUiRenderer {
    private static final float ROOT_WIDTH = 256f;
    private static final float ROOT_HEIGHT = 232f;
    private static final float PADDING = 8f;

    private LuacuitEndpointUiRenderer() {
    }

    /**
     * Each call builds a new element tree. The block entity and player are only handed on to the
     * workbench panel.
     */
    public static ModularUI render(CimulinkEndpointBlockEntity blockEntity, Player player) {
        var root = new UIElement()
                .setId("luacuit_root")
                .layout(layout -> {
                    layout.width(ROOT_WIDTH);
                    layout.height(ROOT_HEIGHT);
                    layout.paddingAll(PADDING);
                    layout.flexDirection(FlexDirection.COLUMN);
                    layout.alignItems(AlignItems.CENTER);
                })
                .style(style -> style.backgroundTexture(LuacuitUiElements.panelBackground()));
        // The bag must exist before the workbench panel is built, because the panel's constructor
        // passes it on to both of its pages.
        var subscriptions = UiSubscriptionBag.attachTo(root);
        root.addChild(new LuacuitWorkbenchPanel(blockEntity, player, subscriptions));
        return ModularUI.of(
                UI.of(root, List.of(StylesheetManager.INSTANCE.getStylesheetSafe(StylesheetManager.MC))),
                player
        );
    }
}
