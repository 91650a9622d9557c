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
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

final class LuacuitUiElements {
    private static final int TEXT_COLOR = 0x3D4966;

    private LuacuitUiElements() {
    }

    static IGuiTexture panelBackground() {
        return rect(0xFFF2F5FA);
    }

    static Button textButton(Component text) {
        Button button = new Button();
        button.setText(text);
        button.buttonStyle(style -> style.baseTexture(rect(0xFFE6EBF3)).hoverTexture(rect(0xFFF1F5FB)).pressedTexture(rect(0xFFD6DEE9)));
        button.textStyle(style -> style.textColor(TEXT_COLOR).textShadow(false).fontSize(8.0f)
                .textAlignHorizontal(Horizontal.CENTER).textAlignVertical(Vertical.CENTER));
        return button;
    }

    static Label label(Component text) {
        Label label = new Label().setText(text);
        label.textStyle(style -> style.textColor(TEXT_COLOR).textShadow(false).fontSize(8.0f).textAlignHorizontal(Horizontal.LEFT));
        return label;
    }

    static Label observed(UiSubscriptionBag subscriptions, CimulinkEndpointBlockEntity blockEntity, StateKey<String> key) {
        Label label = label(Component.empty());
        LdLibStateBindings.observe(subscriptions, blockEntity, key, value -> label.setText(Component.literal(value == null || value.isBlank() ? "-" : value)));
        return label;
    }

    static TextField field(UiSubscriptionBag subscriptions, CimulinkEndpointBlockEntity blockEntity, Player player,
                           StateKey<String> key, CommandKey<String> command) {
        TextField field = new TextField();
        field.setId(key.id().getPath());
        field.style(style -> style.backgroundTexture(rect(0xFFFFFFFF)));
        field.textFieldStyle(style -> style.textColor(TEXT_COLOR).cursorColor(TEXT_COLOR).textShadow(false).fontSize(8.0f));
        LdLibStateBindings.observe(subscriptions, blockEntity, key, value -> field.setText(value, false));
        if (command != null) {
            field.setTextResponder(text -> LdLibCommandBridge.invoke(blockEntity, player, command, text));
        }
        return field;
    }

    static UIElement row(UIElement... children) {
        return new UIElement()
                .layout(layout -> layout.widthPercent(100.0f).height(14.0f).flexDirection(FlexDirection.ROW).alignItems(AlignItems.CENTER).gapAll(3.0f))
                .addChildren(children);
    }

    private static IGuiTexture rect(int color) {
        return SDFRectTexture.of(color).setBorderColor(0xFF66718D).setRadius(2.0f).setStroke(1.0f);
    }
}
