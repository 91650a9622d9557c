/*
 * Provides shared widget helpers for the Luacuit panels: a panel background, text buttons,
 * state-bound text fields and a full-width column layout. field connects a state key and an
 * optional command through the block entity. column lays out the calling panel itself.
 */
package com.brabefen.synaxis.content.blocks.cimulink.ui;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibCommandBridge;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibStateBindings;
import com.brabefen.synaxis.foundation.ui.ldlib.UiSubscriptionBag;
import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib2.gui.texture.SDFRectTexture;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import dev.vfyjxf.taffy.style.FlexDirection;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

final class LuacuitUiElements {
    private LuacuitUiElements() {
    }

    static IGuiTexture panelBackground() {
        return SDFRectTexture.of(0xFFF2F5FA).setBorderColor(0xFF66718D).setRadius(2.0f).setStroke(1.0f);
    }

    static Button textButton(Component text) {
        return new Button().setText(text);
    }

    // A command of null leaves edits local.
    static TextField field(UiSubscriptionBag subscriptions, CimulinkEndpointBlockEntity blockEntity, Player player, StateKey<String> key, CommandKey<String> command) {
        TextField field = new TextField();
        // The id is only the path part of the key's resource location, without its namespace.
        field.setId(key.id().getPath());
        // Each synced value replaces the field text. The listener is held in the subscription bag.
        LdLibStateBindings.observe(subscriptions, blockEntity, key, value -> field.setText(value, false));
        if (command != null) {
            // The responder fires on each text change, so every edit sends a command carrying the
            // full text.
            field.setTextResponder(text -> LdLibCommandBridge.invoke(blockEntity, player, command, text));
        }
        return field;
    }

    static UIElement column(UIElement self, UIElement... children) {
        // Lays self out as a full-width, flexible column with a gap of 2 between children, then
        // returns self with the children added in the given order.
        return self.layout(layout -> layout.widthPercent(100).flex(1.0f).flexDirection(FlexDirection.COLUMN).gapAll(2.0f)).addChildren(children);
    }
}
