/*
 * Builds an LDLib ModularUI for a block entity from its UiSchema. Unless the schema supplies its
 * own screen, render lays out a fixed-width column with a label per page and group and a row per
 * field, then attaches behaviours. Each row binds one widget to block entity state through
 * LdLibStateBindings and registers its listeners in a bag tied to the root. User edits go out
 * through send to the field's command via LdLibCommandBridge.
 */
package com.brabefen.synaxis.foundation.ui.ldlib;

import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.brabefen.synaxis.foundation.ui.Unit;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Selector;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.lowdragmc.lowdraglib2.gui.ui.style.StylesheetManager;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class LdLibSchemaScreen {
    private LdLibSchemaScreen() {
    }

    public static ModularUI render(NetworkBlockEntity blockEntity, Player player) {
        UiSchema schema = blockEntity.uiSchema();
        // A custom screen replaces the generated layout entirely, so pages and behaviours are not
        // used.
        if (schema.screen() != null) {
            return schema.screen().apply(player);
        }
        UIElement root = new UIElement()
                .setId("synaxis_settings_root")
                .layout(layout -> layout.width(240.0f).paddingAll(6.0f).flexDirection(FlexDirection.COLUMN).gapAll(2.0f));
        // Created before any row, so every state listener is dropped once the root is removed.
        UiSubscriptionBag subscriptions = UiSubscriptionBag.attachTo(root);
        for (UiSchema.Page page : schema.pages()) {
            root.addChild(new Label().setText(page.title()).setId("page_" + page.id()));
            for (UiSchema.Group group : page.groups()) {
                root.addChild(new Label().setText(group.title()).setId("group_" + group.id()));
                group.fields().forEach(field -> root.addChild(fieldRow(blockEntity, player, subscriptions, field)));
            }
        }
        // Behaviours run last because they locate rows by id in the finished tree.
        schema.behaviors().forEach(behavior -> behavior.attach(root, blockEntity, subscriptions));
        return ModularUI.of(UI.of(root, List.of(StylesheetManager.INSTANCE.getStylesheetSafe(StylesheetManager.MC))), player);
    }

    @SuppressWarnings("unchecked")
    private static UIElement fieldRow(NetworkBlockEntity blockEntity, Player player, UiSubscriptionBag subscriptions, UiSchema.Field field) {
        // The row id is the field id, which showWhen uses to hide or show the whole row.
        UIElement row = new UIElement()
                .setId(field.id())
                .layout(layout -> layout.widthPercent(100.0f).height(14.0f).flexDirection(FlexDirection.ROW).alignItems(AlignItems.CENTER).gapAll(3.0f));
        // Action rows skip the label because the button shows it.
        if (field.kind() != UiSchema.Kind.ACTION) {
            row.addChild(new Label().setText(field.label()));
        }
        return row.addChild(switch (field.kind()) {
            case NUMBER -> {
                TextField input = new TextField().setNumbersOnlyDouble(-Double.MAX_VALUE, Double.MAX_VALUE);
                // Locale.ROOT keeps a dot decimal separator, so the displayed text parses back
                // with Double.parseDouble; for example, format %.2f with 1.5 shows 1.50.
                LdLibStateBindings.observe(subscriptions, blockEntity, (StateKey<Double>) field.key(),
                        value -> input.setText(String.format(Locale.ROOT, field.format(), value), false));
                yield input.setTextResponder(text -> {
                    // Each text change sends a command; partial input such as a lone minus sign
                    // fails to parse and is skipped.
                    try {
                        send(blockEntity, player, field, Double.parseDouble(text));
                    } catch (NumberFormatException ignored) {
                    }
                });
            }
            case TEXT -> {
                TextField input = new TextField();
                LdLibStateBindings.observe(subscriptions, blockEntity, (StateKey<String>) field.key(), value -> input.setText(value, false));
                yield input.setTextResponder(text -> send(blockEntity, player, field, text));
            }
            case TOGGLE -> {
                StateKey<Boolean> key = (StateKey<Boolean>) field.key();
                Button toggle = new Button();
                LdLibStateBindings.observe(subscriptions, blockEntity, key,
                        value -> toggle.setText(SynaxisUiText.text(Boolean.TRUE.equals(value) ? "common.value.on" : "common.value.off")));
                // Sends the negation of the state read at click time, not of the label; a null
                // state counts as off, so the first click sends true.
                yield toggle.setOnClick(button -> send(blockEntity, player, field, !Boolean.TRUE.equals(blockEntity.getState(key))));
            }
            case OPTION -> {
                // Candidates are every constant of the field's enum; the provider gives a null
                // candidate an empty label.
                Selector<Enum<?>> selector = new Selector<Enum<?>>().setCandidates(List.of(field.optionType().getEnumConstants()))
                        .setCandidateUIProvider(value -> new Label().setText(value == null ? Component.empty() : field.optionLabel(value)));
                LdLibStateBindings.observe(subscriptions, blockEntity, (StateKey<Enum<?>>) field.key(), value -> selector.setSelected(value, false));
                yield selector.setOnValueChanged(value -> send(blockEntity, player, field, value));
            }
            case READONLY -> {
                Label value = new Label();
                // A null state is formatted too; with the default %s it shows the text null.
                LdLibStateBindings.observe(subscriptions, blockEntity, (StateKey<Object>) field.key(),
                        current -> value.setText(Component.literal(String.format(Locale.ROOT, field.format(), current))));
                yield value;
            }
            // The command must take Unit, since clicks always send Unit.INSTANCE.
            case ACTION -> new Button().setText(field.label()).setOnClick(button -> send(blockEntity, player, field, Unit.INSTANCE));
        });
    }

    @SuppressWarnings("unchecked")
    private static void send(NetworkBlockEntity blockEntity, Player player, UiSchema.Field field, Object value) {
        // Fields without a command are display-only; because of the unchecked cast, a value of the
        // wrong type fails only when the codec encodes it.
        if (field.command() != null) {
            LdLibCommandBridge.invoke(blockEntity, player, (CommandKey<Object>) field.command(), value);
        }
    }
}
