package com.brabefen.synaxis.content.blocks.cimulink.ui;

import static com.brabefen.synaxis.content.blocks.cimulink.ui.LuacuitUiElements.field;
import static com.brabefen.synaxis.content.blocks.cimulink.ui.LuacuitUiElements.label;
import static com.brabefen.synaxis.content.blocks.cimulink.ui.LuacuitUiElements.observed;
import static com.brabefen.synaxis.content.blocks.cimulink.ui.LuacuitUiElements.row;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.luacuit.LuacuitKinds;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibCommandBridge;
import com.brabefen.synaxis.foundation.ui.ldlib.UiSubscriptionBag;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;

import dev.vfyjxf.taffy.style.FlexDirection;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

final class LuacuitMetaPanel extends UIElement {
    LuacuitMetaPanel(CimulinkEndpointBlockEntity blockEntity, Player player, UiSubscriptionBag subscriptions) {
        setId("luacuit_meta_panel");
        layout(layout -> layout.widthPercent(100).flex(1.0f).flexDirection(FlexDirection.COLUMN).gapAll(2.0f));
        Button load = LuacuitUiElements.textButton(SynaxisUiText.text("luacuit.action.load"));
        load.setOnClick(button -> LdLibCommandBridge.invokeUnit(blockEntity, player, LuacuitKinds.LOAD_SCRIPT));
        Label loadResult = label(Component.empty());
        subscriptions.add(blockEntity.uiSessions().listenPendingCommandResult(LuacuitKinds.LOAD_SCRIPT.id(), result ->
                loadResult.setText(result.accepted() ? SynaxisUiText.text("luacuit.status.loaded") : Component.literal(result.message()))));
        addChildren(
                row(label(SynaxisUiText.text("common.field.name")), field(subscriptions, blockEntity, player, LuacuitKinds.SCRIPT_NAME, LuacuitKinds.SET_SCRIPT_NAME)),
                row(label(SynaxisUiText.text("luacuit.field.loader")), field(subscriptions, blockEntity, player, LuacuitKinds.LOADER, LuacuitKinds.SET_LOADER)),
                row(load, loadResult),
                observed(subscriptions, blockEntity, LuacuitKinds.STATUS).setId("luacuit_status"),
                observed(subscriptions, blockEntity, LuacuitKinds.CONSOLE).setId("luacuit_console")
        );
    }
}
