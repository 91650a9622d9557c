package com.brabefen.synaxis.content.blocks.cimulink.ui;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.luacuit.LuacuitKinds;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibCommandBridge;
import com.brabefen.synaxis.foundation.ui.ldlib.UiSubscriptionBag;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import dev.vfyjxf.taffy.style.FlexDirection;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

final class LuacuitScriptPanel extends UIElement {
    LuacuitScriptPanel(CimulinkEndpointBlockEntity blockEntity, Player player, UiSubscriptionBag subscriptions) {
        setId("luacuit_script_panel");
        layout(layout -> layout.widthPercent(100).flex(1.0f).flexDirection(FlexDirection.COLUMN).gapAll(2.0f));
        TextField source = LuacuitUiElements.field(subscriptions, blockEntity, player, LuacuitKinds.SOURCE, null);
        source.layout(layout -> layout.widthPercent(100).flex(1.0f));
        Button apply = LuacuitUiElements.textButton(SynaxisUiText.text("luacuit.action.apply"));
        apply.setOnClick(button -> LdLibCommandBridge.invoke(blockEntity, player, LuacuitKinds.SET_SOURCE, source.getText()));
        Label result = LuacuitUiElements.label(Component.empty());
        subscriptions.add(blockEntity.uiSessions().listenPendingCommandResult(LuacuitKinds.SET_SOURCE.id(), reply ->
                result.setText(Component.literal(reply.accepted() ? "" : reply.message()))));
        addChildren(source, LuacuitUiElements.row(apply, result));
    }
}
