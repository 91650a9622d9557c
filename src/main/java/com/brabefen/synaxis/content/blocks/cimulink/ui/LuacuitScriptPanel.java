/*
 * Builds the editor tab from a source field, an Apply button and a label for refused applies.
 */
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

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

// Editor tab: the source, edited locally and sent by Apply; a refusal (source over the size limit) shows below.
final class LuacuitScriptPanel extends UIElement {
    LuacuitScriptPanel(CimulinkEndpointBlockEntity blockEntity, Player player, UiSubscriptionBag subscriptions) {
        setId("luacuit_script_panel");
        // Passing null as the command keeps typing local, so the server sees the source only when
        // Apply is clicked. Synced SOURCE values still overwrite the field.
        TextField source = LuacuitUiElements.field(subscriptions, blockEntity, player, LuacuitKinds.SOURCE, null);
        Button apply = LuacuitUiElements.textButton(SynaxisUiText.text("luacuit.action.apply"));
        // Sends the field's whole current text as one SET_SOURCE command.
        apply.setOnClick(button -> LdLibCommandBridge.invoke(blockEntity, player, LuacuitKinds.SET_SOURCE, source.getText()));
        Label refused = new Label();
        // An accepted result sets the label to an empty literal, so an earlier refusal does not
        // linger.
        subscriptions.add(blockEntity.uiSessions().listenPendingCommandResult(LuacuitKinds.SET_SOURCE.id(),
                result -> refused.setText(Component.literal(result.accepted() ? "" : result.message()))));
        LuacuitUiElements.column(this, source, apply, refused);
    }
}
