/*
 * Builds the script tab from five parts: text fields for the script name and loader, a Load
 * button, a line for the outcome of the last load and a status line. The fields and the status
 * label follow the block entity's synced state through listeners kept in the subscription bag. The
 * button sends LOAD_SCRIPT, and the pending result of that command sets the line below it.
 */
package com.brabefen.synaxis.content.blocks.cimulink.ui;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.luacuit.LuacuitKinds;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibCommandBridge;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibStateBindings;
import com.brabefen.synaxis.foundation.ui.ldlib.UiSubscriptionBag;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

// Script tab: name and loader, Load (a refusal names the paths tried), status with diagnostic and console.
final class LuacuitMetaPanel extends UIElement {
    LuacuitMetaPanel(CimulinkEndpointBlockEntity blockEntity, Player player, UiSubscriptionBag subscriptions) {
        setId("luacuit_meta_panel");
        Button load = LuacuitUiElements.textButton(SynaxisUiText.text("luacuit.action.load"));
        // invokeUnit sends the command with no argument. The outcome arrives later, through the
        // pending-result listener below.
        load.setOnClick(button -> LdLibCommandBridge.invokeUnit(blockEntity, player, LuacuitKinds.LOAD_SCRIPT));
        Label loaded = new Label();
        // An accepted load shows the localized loaded text, while a refused one shows the result
        // message as it is.
        subscriptions.add(blockEntity.uiSessions().listenPendingCommandResult(LuacuitKinds.LOAD_SCRIPT.id(),
                result -> loaded.setText(result.accepted() ? SynaxisUiText.text("luacuit.status.loaded") : Component.literal(result.message()))));
        Label status = new Label();
        status.setId("luacuit_status");
        // Rewrites the status label each time the synced STATUS value changes.
        LdLibStateBindings.observe(subscriptions, blockEntity, LuacuitKinds.STATUS, value -> status.setText(Component.literal(value)));
        // Both fields show their state and send their set command on every edit, so the name and
        // loader change without a separate save step.
        LuacuitUiElements.column(this,
                new Label().setText(SynaxisUiText.text("common.field.name")),
                LuacuitUiElements.field(subscriptions, blockEntity, player, LuacuitKinds.SCRIPT_NAME, LuacuitKinds.SET_SCRIPT_NAME),
                new Label().setText(SynaxisUiText.text("luacuit.field.loader")),
                LuacuitUiElements.field(subscriptions, blockEntity, player, LuacuitKinds.LOADER, LuacuitKinds.SET_LOADER),
                load, loaded, status);
    }
}
