/*
 * Switches between a meta page and a script editor page for one endpoint block entity. The
 * constructor builds a row of two fixed-width tab buttons and both pages, then calls select so the
 * meta page shows first. Each tab click calls select again, which shows one page, hides the other
 * and updates the tabs.
 */
package com.brabefen.synaxis.content.blocks.cimulink.ui;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.ldlib.UiSubscriptionBag;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import net.minecraft.world.entity.player.Player;

final class LuacuitWorkbenchPanel extends UIElement {
    /**
     * A width of 236 fits inside the renderer's root, which is 256 wide with 8 of padding on each
     * side and so leaves 240.
     */
    private static final float PANEL_WIDTH = 236f;
    private static final float TAB_WIDTH = 68f;

    private enum Page {
        META,
        EDITOR
    }

    private final Button metaTab = LuacuitUiElements.textButton(SynaxisUiText.text("luacuit.tab.script"));
    private final Button editorTab = LuacuitUiElements.textButton(SynaxisUiText.text("luacuit.tab.editor"));
    private final UIElement metaPage;
    private final UIElement editorPage;

    LuacuitWorkbenchPanel(
            CimulinkEndpointBlockEntity blockEntity,
            Player player,
            UiSubscriptionBag subscriptions
    ) {
        setId("luacuit_workbench_panel");
        layout(layout -> {
            layout.width(PANEL_WIDTH);
            layout.heightPercent(100);
            layout.flexDirection(FlexDirection.COLUMN);
            layout.gapAll(4f);
        });

        var tabs = new UIElement()
                .layout(layout -> {
                    layout.widthPercent(100);
                    layout.height(14f);
                    layout.flexDirection(FlexDirection.ROW);
                    layout.alignItems(AlignItems.CENTER);
                    layout.gapAll(2f);
                });
        metaTab.layout(layout -> {
            layout.width(TAB_WIDTH);
            layout.height(14f);
        });
        editorTab.layout(layout -> {
            layout.width(TAB_WIDTH);
            layout.height(14f);
        });
        metaTab.setOnClick(event -> select(Page.META));
        editorTab.setOnClick(event -> select(Page.EDITOR));
        tabs.addChildren(metaTab, editorTab);

        // Both pages are built once and kept as the same objects. Switching tabs only toggles
        // them, so neither page is rebuilt when it is shown again.
        metaPage = new LuacuitMetaPanel(blockEntity, player, subscriptions);
        editorPage = new LuacuitScriptPanel(blockEntity, player, subscriptions);

        addChildren(tabs, metaPage, editorPage);
        // The panel starts on the meta page.
        select(Page.META);
    }

    private void select(Page page) {
        var metaSelected = page == Page.META;
        var editorSelected = page == Page.EDITOR;
        // Each page's visible and display flags change together, and both are true only for the
        // selected page.
        metaPage.setVisible(metaSelected);
        metaPage.setDisplay(metaSelected);
        editorPage.setVisible(editorSelected);
        editorPage.setDisplay(editorSelected);
        // The tab of the page already shown is set inactive and the other tab active. For example,
        // select(EDITOR) leaves metaTab active and editorTab inactive.
        metaTab.setActive(page != Page.META);
        editorTab.setActive(page != Page.EDITOR);
    }
}
