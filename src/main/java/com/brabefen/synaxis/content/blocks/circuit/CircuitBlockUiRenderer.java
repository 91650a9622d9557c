/*
 * Builds the three-tab circuit workbench screen for a circuit block entity and one player,
 * returning it as a ModularUI. A single CircuitEditorState is created from the block's draft
 * blueprint and shared by the editor, commands and blueprints pages; each page registers refresh
 * hooks on it that rewrite field text and button activity, so state changes reach every page
 * through one refresh. Listeners for session snapshots, apply results and observed status strings
 * all go into one subscription bag attached to the root element. Pages are built first, then the
 * editor tab is selected, and only then is refresh run once to fill the initial values. Apply
 * round-trips through the block entity: the click marks the state pending and sends the draft, and
 * the matching command result later accepts or rejects it.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import com.lowdragmc.lowdraglib2.gui.slot.ItemHandlerSlot;
import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib2.gui.texture.SDFRectTexture;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.TextWrap;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ItemSlot;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Selector;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.lowdragmc.lowdraglib2.gui.ui.elements.inventory.InventorySlots;
import com.lowdragmc.lowdraglib2.gui.ui.style.StylesheetManager;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.brabefen.synaxis.foundation.network.SynaxisPackets;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibCommandBridge;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibStateBindings;
import com.brabefen.synaxis.foundation.ui.ldlib.SynaxisGuiTextures;
import com.brabefen.synaxis.foundation.ui.ldlib.UiSubscriptionBag;
import com.brabefen.synaxis.foundation.ui.session.UiCommandResult;

import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.TaffyPosition;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Static-only builder; the private constructor below keeps it from being instantiated, and every
 * helper is a private static factory used by render.
 */
public final class CircuitBlockUiRenderer {
    private static final float GAP = 4.0f;
    /**
     * Outer size of the root; the 8-unit padding set in render leaves 444 by 192 for the tab row
     * and the page below it.
     */
    private static final float ROOT_WIDTH = 460.0f;
    private static final float ROOT_HEIGHT = 208.0f;
    private static final float PANEL_WIDTH = 420.0f;
    private static final float CONTENT_HEIGHT = 180.0f;
    private static final float PALETTE_WIDTH = 120.0f;
    /**
     * Width left for the canvas beside the palette on the editor page: 420 - 120 - 4 = 296, so
     * palette, one gap and canvas exactly fill the panel width.
     */
    private static final float CANVAS_VIEW_WIDTH = PANEL_WIDTH - PALETTE_WIDTH - GAP;
    private static final float ROW_HEIGHT = 14.0f;
    private static final float TAB_WIDTH = 72.0f;
    private static final float LABEL_WIDTH = 30.0f;
    private static final float FIELD_WIDTH = 90.0f;
    private static final float BUTTON_WIDTH = 62.0f;
    private static final float SMALL_BUTTON_WIDTH = 26.0f;
    /**
     * Standard slot pitch; nine slots per row give the 9 × 18 = 162 width used by both inventory
     * grids.
     */
    private static final float SLOT_SIZE = 18.0f;

    /**
     * Which page select() shows; one value per tab, and exactly one page is displayed at a time.
     */
    private enum Page {
        EDITOR,
        COMMANDS,
        BLUEPRINTS
    }

    private CircuitBlockUiRenderer() {
    }

    /**
     * Builds the whole screen; the order below matters because hooks registered by the pages must
     * exist before the first refresh runs.
     */
    public static ModularUI render(final CircuitBlockEntity blockEntity, final Player player) {
        final UIElement root = new UIElement()
                .setId("circuit_workbench_root")
                .layout(layout -> {
                    layout.width(ROOT_WIDTH);
                    layout.height(ROOT_HEIGHT);
                    layout.paddingAll(8);
                    layout.flexDirection(FlexDirection.COLUMN);
                    layout.alignItems(AlignItems.CENTER);
                    layout.gapAll(GAP);
                })
                .style(style -> style.backgroundTexture(panelBackground()));
        // Every listener created in this build (snapshot, apply result, observed labels) is added
        // to this one bag tied to the root element.
        final UiSubscriptionBag subscriptions = UiSubscriptionBag.attachTo(root);
        // The single editor state shared by all three pages, seeded from the block entity's
        // current draft blueprint.
        final CircuitEditorState editorState = new CircuitEditorState(blockEntity.draftBlueprint());
        // Does nothing on the server side; on the client it subscribes to the editor session
        // snapshot and then asks for it.
        syncEditorSession(subscriptions, blockEntity, player, editorState);
        // Registered up front so an apply result is caught whichever page is open when it arrives.
        listenApplyResult(subscriptions, blockEntity, editorState);

        final UIElement tabs = new UIElement()
                .setId("circuit_tabs")
                .layout(layout -> {
                    layout.width(PANEL_WIDTH);
                    layout.height(ROW_HEIGHT);
                    layout.flexDirection(FlexDirection.ROW);
                    layout.alignItems(AlignItems.CENTER);
                    layout.gapAll(3.0f);
                });
        final Button editorTab = textButton(SynaxisUiText.text("circuit.tab.editor"));
        final Button commandsTab = textButton(SynaxisUiText.text("circuit.tab.inventory"));
        final Button blueprintsTab = textButton(SynaxisUiText.text("circuit.tab.blueprints"));
        editorTab.layout(layout -> {
            layout.width(TAB_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        commandsTab.layout(layout -> {
            layout.width(TAB_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        blueprintsTab.layout(layout -> {
            layout.width(TAB_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        tabs.addChildren(editorTab, commandsTab, blueprintsTab);

        // All three pages are built before any click handler is set, because each handler captures
        // every page and every tab.
        final UIElement editorPage = editorPage(editorState);
        final UIElement commandPage = commandPage(blockEntity, player, subscriptions, editorState);
        final UIElement blueprintsPage = blueprintsPage(player, editorState);
        // The three handlers differ only in the Page value; select always receives the same six
        // elements in the same order.
        editorTab.setOnClick(event -> select(Page.EDITOR, editorPage, commandPage, blueprintsPage, editorTab, commandsTab, blueprintsTab));
        commandsTab.setOnClick(event -> select(Page.COMMANDS, editorPage, commandPage, blueprintsPage, editorTab, commandsTab, blueprintsTab));
        blueprintsTab.setOnClick(event -> select(Page.BLUEPRINTS, editorPage, commandPage, blueprintsPage, editorTab, commandsTab, blueprintsTab));

        root.addChildren(tabs, editorPage, commandPage, blueprintsPage);
        // Start on the editor page, which also disables the editor tab and enables the other two.
        select(Page.EDITOR, editorPage, commandPage, blueprintsPage, editorTab, commandsTab, blueprintsTab);
        // Runs after every page has added its refresh hooks, so each hook fires once and fills
        // names, values, statuses and button states; moving it earlier would leave later pages
        // unfilled until the next refresh.
        editorState.refresh();
        // The root is wrapped with the Minecraft stylesheet and bound to the player who opened the
        // screen.
        return ModularUI.of(
                UI.of(root, List.of(StylesheetManager.INSTANCE.getStylesheetSafe(StylesheetManager.MC))),
                player
        );
    }

    /**
     * Left palette of inputs and actions beside the canvas surface; every control writes straight
     * into the shared editor state.
     */
    private static UIElement editorPage(final CircuitEditorState state) {
        final UIElement page = page("circuit_editor_page");
        final UIElement palette = palettePanel();

        final TextField nameField = textField("circuit_local_draft_name", FIELD_WIDTH);
        // Each keystroke in the name field is pushed to the state immediately, with no separate
        // confirm step.
        nameField.setTextResponder(state::setName);
        final TextField valueField = textField("circuit_local_real_value", FIELD_WIDTH);
        // The field accepts any finite double, negative or positive.
        valueField.setNumbersOnlyDouble(-Double.MAX_VALUE, Double.MAX_VALUE);
        // Partial or invalid text is dropped and the state keeps its last good value; typing "1.5"
        // sets 1.5, while a lone "-" changes nothing.
        valueField.setTextResponder(value -> parseDouble(value).ifPresent(state::setRealValue));
        // The family selector starts on INTERFACE and the type selector starts on PUBLIC_INPUT
        // from INTERFACE's entries; the two starting values must belong together.
        final Selector<PaletteFamily> familySelector = selector(
                "circuit_palette_family",
                PaletteFamily.INTERFACE,
                List.of(PaletteFamily.values()),
                PaletteFamily::label
        );
        final Selector<PaletteEntry> typeSelector = selector(
                "circuit_palette_type",
                PaletteEntry.PUBLIC_INPUT,
                PaletteEntry.entriesFor(PaletteFamily.INTERFACE),
                PaletteEntry::label
        );
        // Switching family swaps the type candidates and selects the first entry, so the type
        // selector never keeps a type from another family; each family must therefore have at
        // least one entry, since getFirst throws on an empty list.
        familySelector.setOnValueChanged(family -> {
            final List<PaletteEntry> entries = PaletteEntry.entriesFor(family);
            typeSelector.setCandidates(entries);
            typeSelector.setSelected(entries.getFirst(), false);
        });
        final Button add = textButton(SynaxisUiText.text("common.action.add"));
        // Adds a component of whatever type the type selector holds at click time.
        add.setOnClick(event -> state.addComponent(typeSelector.getValue()));
        final Button remove = textButton(SynaxisUiText.text("common.action.remove"));
        // A selected link takes precedence: when one is selected only the link is deleted, and the
        // component is removed on a later click.
        remove.setOnClick(event -> {
            if (state.selectedLinkKey() != null) {
                state.deleteSelectedLink();
                return;
            }
            state.removeSelectedComponent();
        });

        palette.addChildren(
                textInputRow(SynaxisUiText.text("common.field.name"), nameField),
                textInputRow(SynaxisUiText.text("circuit.field.value"), valueField),
                selectorRow(SynaxisUiText.text("circuit.field.family"), familySelector),
                selectorRow(SynaxisUiText.text("circuit.field.type"), typeSelector),
                singleButtonRow(add),
                singleButtonRow(remove)
        );

        final UIElement canvas = canvasSurface(state);
        // Writes the state back into the inputs on every refresh; the value shows three decimals,
        // so 2.0 appears as "2.000", and remove is enabled under the same two conditions its click
        // handler checks.
        state.addRefresh(() -> {
            nameField.setText(state.name(), false);
            valueField.setText(format(state.realValue()), false);
            remove.setActive(state.selectedComponentId() != null || state.selectedLinkKey() != null);
        });
        page.addChildren(palette, canvas);
        return page;
    }

    /**
     * Fixed 296 by 180 box that neither grows nor shrinks; the canvas and the config overlay panel
     * are both sized to the full box and added in that order.
     */
    private static UIElement canvasSurface(final CircuitEditorState state) {
        final UIElement surface = new UIElement()
                .setId("circuit_editor_surface")
                .layout(layout -> {
                    layout.positionType(TaffyPosition.RELATIVE);
                    layout.width(CANVAS_VIEW_WIDTH);
                    layout.height(CONTENT_HEIGHT);
                    layout.flexGrow(0.0f);
                    layout.flexShrink(0.0f);
                });
        surface.addChildren(
                new CircuitEditorCanvas(state, CANVAS_VIEW_WIDTH, CONTENT_HEIGHT),
                new CircuitConfigOverlayPanel(state, CANVAS_VIEW_WIDTH, CONTENT_HEIGHT)
        );
        return surface;
    }

    /**
     * Column page: a 72-high top row with the command buttons and the status labels, and below it
     * the inventory area taking the remaining 180 - 72 - 4 = 104.
     */
    private static UIElement commandPage(
            final CircuitBlockEntity blockEntity,
            final Player player,
            final UiSubscriptionBag subscriptions,
            final CircuitEditorState state
    ) {
        final UIElement page = new UIElement()
                .setId("circuit_commands_page")
                .layout(layout -> {
                    layout.width(PANEL_WIDTH);
                    layout.height(CONTENT_HEIGHT);
                    layout.flexDirection(FlexDirection.COLUMN);
                    layout.gapAll(GAP);
                });
        final UIElement top = new UIElement()
                .layout(layout -> {
                    layout.widthPercent(100.0f);
                    layout.height(72.0f);
                    layout.flexDirection(FlexDirection.ROW);
                    layout.gapAll(6.0f);
                });
        // Fixed 118-wide command column that does not shrink; the status column next to it takes
        // the rest of the top row.
        final UIElement commands = new UIElement()
                .layout(layout -> {
                    layout.width(118.0f);
                    layout.heightPercent(100.0f);
                    layout.flexDirection(FlexDirection.COLUMN);
                    layout.gapAll(GAP);
                    layout.flexShrink(0.0f);
                });
        final UIElement status = new UIElement()
                .layout(layout -> {
                    layout.flex(1.0f);
                    layout.heightPercent(100.0f);
                    layout.flexDirection(FlexDirection.COLUMN);
                    layout.gapAll(2.0f);
                });
        final Button apply = textButton(SynaxisUiText.text("circuit.action.apply_draft"));
        // Only one apply may be in flight: clicks while pending are ignored, and beginApply runs
        // before the command is sent so a second quick click already sees the pending flag.
        apply.setOnClick(event -> {
            if (state.applyPending()) {
                return;
            }
            state.beginApply();
            // Sends the blueprint as it stands at click time; the answer comes back through the
            // listener registered in listenApplyResult.
            LdLibCommandBridge.invoke(
                    blockEntity,
                    player,
                    CircuitBlockEntity.APPLY_DRAFT_BLUEPRINT,
                    CircuitBlockEntity.editorPayload(state.blueprint())
            );
        });
        final Button revert = textButton(SynaxisUiText.text("circuit.action.revert"));
        // Revert acts on the local state only and sends nothing to the block entity.
        revert.setOnClick(event -> state.revert());
        final Button deploy = textButton(SynaxisUiText.text("circuit.action.deploy"));
        // Deploy and return send payload-free commands; their results are not tracked by this
        // screen.
        deploy.setOnClick(event -> LdLibCommandBridge.invokeUnit(
                blockEntity,
                player,
                CircuitBlockEntity.DEPLOY_DRAFT
        ));
        final Button returned = textButton(SynaxisUiText.text("circuit.action.return"));
        returned.setOnClick(event -> LdLibCommandBridge.invokeUnit(
                blockEntity,
                player,
                CircuitBlockEntity.RETURN_LIVE
        ));
        final Label localStatus = valueLabel(Horizontal.LEFT);
        localStatus.layout(layout -> {
            layout.widthPercent(100.0f);
            layout.height(ROW_HEIGHT);
        });

        // Apply and revert are offered only when there are unapplied edits and no apply is
        // awaiting its result.
        state.addRefresh(() -> {
            apply.setActive(state.dirty() && !state.applyPending());
            revert.setActive(state.dirty() && !state.applyPending());
            localStatus.setText(state.statusComponent());
        });

        commands.addChildren(
                singleButtonRow(apply),
                singleButtonRow(revert),
                buttonRow(deploy, returned),
                localStatus
        );
        // Four read-only labels, each bound to one string state key of the block entity and
        // updated as that value changes.
        status.addChildren(
                observedLabel(subscriptions, blockEntity, CircuitBlockEntity.PREVIEW),
                observedLabel(subscriptions, blockEntity, CircuitBlockEntity.DRAFT_COST_SUMMARY),
                observedLabel(subscriptions, blockEntity, CircuitBlockEntity.INVENTORY_SUMMARY),
                observedLabel(subscriptions, blockEntity, CircuitBlockEntity.DIAGNOSTICS)
        );
        top.addChildren(commands, status);
        // The inventory area sits under the top row and fills the rest of the page by its flex
        // setting.
        page.addChildren(top, inventoryArea(blockEntity));
        return page;
    }

    /**
     * File-based save, reload, edit and import of blueprints, all acting on the shared editor
     * state and reporting through its status text.
     */
    private static UIElement blueprintsPage(final Player player, final CircuitEditorState state) {
        final UIElement page = new UIElement()
                .setId("circuit_blueprints_page")
                .layout(layout -> {
                    layout.width(PANEL_WIDTH);
                    layout.height(CONTENT_HEIGHT);
                    layout.flexDirection(FlexDirection.COLUMN);
                    layout.gapAll(GAP);
                });
        // Blueprint files are local, so file actions are only available on the client side.
        final boolean enabled = player.level().isClientSide();
        final CircuitBlueprintFiles files = CircuitBlueprintFiles.local();
        final TextField fileName = textField("circuit_blueprint_file_name", 142.0f);
        // The file name starts as the draft name at build time; later refreshes do not rewrite
        // this field.
        fileName.setText(state.name());
        // Starts with no selection; on the server the candidate list is empty, so edit and import
        // stay disabled there.
        final Selector<CircuitBlueprintFiles.Entry> filesSelector = selector(
                "circuit_blueprint_files",
                null,
                enabled ? files.list() : List.of(),
                entry -> entry == null ? Component.empty() : Component.literal(entry.label())
        );
        // Picking a file reruns the refresh hooks, so Edit and Import follow the selection.
        filesSelector.setOnValueChanged(entry -> state.refresh());
        filesSelector.layout(layout -> {
            layout.width(142.0f);
            layout.height(ROW_HEIGHT);
        });
        final Label localStatus = valueLabel(Horizontal.LEFT);
        localStatus.layout(layout -> {
            layout.widthPercent(100.0f);
            layout.height(ROW_HEIGHT);
        });

        final Button save = textButton(SynaxisUiText.text("common.action.save"));
        // On success the field shows the saved entry's label, the list is reloaded with the saved
        // entry selected, and the state records the saved file name; an IOException only sets an
        // error status.
        save.setOnClick(event -> {
            if (!enabled) {
                return;
            }
            try {
                final CircuitBlueprintFiles.Entry saved = files.save(fileName.getText(), state.blueprint());
                fileName.setText(saved.label(), false);
                refreshBlueprintList(files, filesSelector, saved);
                state.markFileSaved(saved.fileName());
            } catch (final IOException exception) {
                state.markFileError(SynaxisUiText.text("common.action.save"), exception.getMessage());
            }
        });
        final Button refresh = textButton(SynaxisUiText.text("common.action.refresh"));
        // Reloads the list while keeping the current selection if it still exists, then refreshes
        // so buttons match the new selection.
        refresh.setOnClick(event -> {
            if (enabled) {
                refreshBlueprintList(files, filesSelector, filesSelector.getValue());
                state.refresh();
            }
        });
        final Button edit = textButton(SynaxisUiText.text("common.action.edit"));
        // Loading replaces the draft with the file's blueprint and copies its label into the name
        // field; a missing file or a read or parse failure is reported in the status instead.
        edit.setOnClick(event -> {
            if (!enabled) {
                return;
            }
            final CircuitBlueprintFiles.Entry selected = filesSelector.getValue();
            try {
                files.load(selected).ifPresentOrElse(
                        blueprint -> {
                            fileName.setText(selected.label(), false);
                            state.loadLocalBlueprint(blueprint, selected.label());
                        },
                        () -> state.markFileMissing(SynaxisUiText.text("common.action.edit"))
                );
            } catch (final IOException | CommandSyntaxException exception) {
                state.markFileError(SynaxisUiText.text("common.action.edit"), exception.getMessage());
            }
        });
        final Button importBlueprint = textButton(SynaxisUiText.text("common.action.import"));
        // Unlike edit, the loaded blueprint goes to importNestedBlueprint rather than replacing
        // the draft, and the name field is left unchanged.
        importBlueprint.setOnClick(event -> {
            if (!enabled) {
                return;
            }
            final CircuitBlueprintFiles.Entry selected = filesSelector.getValue();
            try {
                files.load(selected).ifPresentOrElse(
                        state::importNestedBlueprint,
                        () -> state.markFileMissing(SynaxisUiText.text("common.action.import"))
                );
            } catch (final IOException | CommandSyntaxException exception) {
                state.markFileError(SynaxisUiText.text("common.action.import"), exception.getMessage());
            }
        });

        // On the server every file button is disabled and the status shows the unavailable
        // message; on the client, edit and import also need a selected file.
        state.addRefresh(() -> {
            localStatus.setText(enabled ? state.statusComponent() : SynaxisUiText.text("circuit.status.client_blueprints_unavailable"));
            final boolean hasSelection = filesSelector.getValue() != null;
            save.setActive(enabled);
            refresh.setActive(enabled);
            edit.setActive(enabled && hasSelection);
            importBlueprint.setActive(enabled && hasSelection);
        });

        page.addChildren(
                blueprintFieldRow(SynaxisUiText.text("common.field.name"), fileName),
                blueprintSelectorRow(SynaxisUiText.text("circuit.field.file"), filesSelector),
                blueprintButtonRow(save, refresh),
                blueprintButtonRow(edit, importBlueprint),
                localStatus
        );
        return page;
    }

    /**
     * Row-direction page with stretched children; only the editor page is built from it.
     */
    private static UIElement page(final String id) {
        return new UIElement()
                .setId(id)
                .layout(layout -> {
                    layout.width(PANEL_WIDTH);
                    layout.height(CONTENT_HEIGHT);
                    layout.flexDirection(FlexDirection.ROW);
                    layout.alignItems(AlignItems.STRETCH);
                    layout.gapAll(GAP);
                });
    }

    /**
     * Fixed 120-wide column that does not shrink, so the canvas cannot squeeze the palette.
     */
    private static UIElement palettePanel() {
        return new UIElement()
                .setId("circuit_editor_palette")
                .layout(layout -> {
                    layout.width(PALETTE_WIDTH);
                    layout.heightPercent(100.0f);
                    layout.flexShrink(0.0f);
                    layout.flexDirection(FlexDirection.COLUMN);
                    layout.gapAll(GAP);
                });
    }

    /**
     * Client-only: the listener is added before the request is sent, so a snapshot arriving in
     * reply to that request finds the listener already in place and is loaded into the state.
     */
    private static void syncEditorSession(
            final UiSubscriptionBag subscriptions,
            final CircuitBlockEntity blockEntity,
            final Player player,
            final CircuitEditorState state
    ) {
        if (!player.level().isClientSide()) {
            return;
        }
        subscriptions.add(blockEntity.uiSessions().listenPending(CircuitBlockEntity.CIRCUIT_EDITOR_SESSION, state::loadSnapshot));
        SynaxisPackets.requestPendingUiSessionSnapshot(blockEntity.getBlockPos(), CircuitBlockEntity.CIRCUIT_EDITOR_SESSION);
    }

    /**
     * Routes results of the apply command, matched by its id, into handleApplyResult for the whole
     * life of the bag.
     */
    private static void listenApplyResult(
            final UiSubscriptionBag subscriptions,
            final CircuitBlockEntity blockEntity,
            final CircuitEditorState state
    ) {
        subscriptions.add(blockEntity.uiSessions().listenPendingCommandResult(
                CircuitBlockEntity.APPLY_DRAFT_BLUEPRINT.id(),
                result -> handleApplyResult(state, result)
        ));
    }

    /**
     * A result that arrives while no apply is pending is dropped; otherwise an accepted result
     * completes the apply and a rejected one passes its message to the state.
     */
    private static void handleApplyResult(final CircuitEditorState state, final UiCommandResult result) {
        if (!state.applyPending()) {
            return;
        }
        if (result.accepted()) {
            state.acceptApply();
        } else {
            state.rejectApply(result.message());
        }
    }

    /**
     * Shows only the chosen page by setting both its visibility and its display flag together, and
     * disables the tab of the page on show so only the other two tabs are clickable.
     */
    private static void select(
            final Page selected,
            final UIElement editorPage,
            final UIElement commandPage,
            final UIElement blueprintsPage,
            final Button editorTab,
            final Button commandsTab,
            final Button blueprintsTab
    ) {
        final boolean editor = selected == Page.EDITOR;
        final boolean commands = selected == Page.COMMANDS;
        final boolean blueprints = selected == Page.BLUEPRINTS;
        editorPage.setVisible(editor);
        editorPage.setDisplay(editor);
        commandPage.setVisible(commands);
        commandPage.setDisplay(commands);
        blueprintsPage.setVisible(blueprints);
        blueprintsPage.setDisplay(blueprints);
        editorTab.setActive(!editor);
        commandsTab.setActive(!commands);
        blueprintsTab.setActive(!blueprints);
    }

    /**
     * Reloads the file list and picks a selection without triggering the selector's change
     * handler.
     */
    private static void refreshBlueprintList(
            final CircuitBlueprintFiles files,
            final Selector<CircuitBlueprintFiles.Entry> selector,
            final CircuitBlueprintFiles.Entry preferred
    ) {
        final List<CircuitBlueprintFiles.Entry> entries = files.list();
        selector.setCandidates(entries);
        // With no files the selection is cleared, which leaves edit and import disabled at the
        // next refresh.
        if (entries.isEmpty()) {
            selector.setSelected(null, false);
            return;
        }
        // Keeps the preferred entry if an equal one is still listed, otherwise falls back to the
        // first; with files a, b, c, preferring b selects b, preferring a deleted file or null
        // selects a.
        final CircuitBlueprintFiles.Entry selected = entries.stream()
                .filter(entry -> entry.equals(preferred))
                .findFirst()
                .orElse(entries.getFirst());
        selector.setSelected(selected, false);
    }

    /**
     * 3 rows of 9 slots make a 162 by 54 grid covering indexes 0 to 26.
     */
    private static UIElement circuitInventory(final CircuitBlockEntity blockEntity) {
        final UIElement grid = new UIElement()
                .setId("circuit_inventory_grid")
                .layout(layout -> {
                    layout.width(162.0f);
                    layout.height(SLOT_SIZE * 3.0f);
                    layout.flexDirection(FlexDirection.COLUMN);
                });
        for (int row = 0; row < 3; row++) {
            final UIElement rowElement = new UIElement()
                    .setId("circuit_inventory_row_" + row)
                    .layout(layout -> {
                        layout.width(162.0f);
                        layout.height(SLOT_SIZE);
                        layout.flexDirection(FlexDirection.ROW);
                    });
            for (int col = 0; col < 9; col++) {
                // Row-major index: row 2, column 4 gives 2 × 9 + 4 = 22.
                final int slot = row * 9 + col;
                rowElement.addChild(circuitSlot(blockEntity, slot));
            }
            grid.addChild(rowElement);
        }
        return grid;
    }

    /**
     * Each slot wraps one index of the block's item handler and accepts only stacks that
     * acceptsInventoryStack allows; its quick-move priority of 100 is higher than the player
     * slots' 0.
     */
    private static ItemSlot circuitSlot(final CircuitBlockEntity blockEntity, final int slot) {
        final ItemHandlerSlot handlerSlot = new ItemHandlerSlot(blockEntity.inventory(), slot)
                .setCanPlace(blockEntity::acceptsInventoryStack);
        final ItemSlot itemSlot = new ItemSlot(handlerSlot);
        itemSlot.setId("circuit_inventory_slot_" + slot);
        itemSlot.slotStyle(style -> style.quickMovePriority(100)
                .acceptQuickMove(true)
                .isPlayerSlot(false));
        return itemSlot;
    }

    /**
     * Player inventory slots, marked as player slots with quick-move priority 0, in a 162 by 77
     * area.
     */
    private static UIElement playerInventory() {
        final InventorySlots inventory = new InventorySlots();
        inventory.setId("circuit_player_inventory");
        inventory.apply(slot -> slot.slotStyle(style -> style.quickMovePriority(0)
                .acceptQuickMove(true)
                .isPlayerSlot(true)));
        inventory.layout(layout -> {
            layout.width(162.0f);
            layout.height(77.0f);
        });
        return inventory;
    }

    /**
     * Two panels share the 420 width by flex 1 each, so each gets (420 - 4) / 2 = 208.
     */
    private static UIElement inventoryArea(final CircuitBlockEntity blockEntity) {
        final UIElement area = new UIElement()
                .setId("circuit_inventory_area")
                .layout(layout -> {
                    layout.width(PANEL_WIDTH);
                    layout.flex(1.0f);
                    layout.flexDirection(FlexDirection.ROW);
                    layout.alignItems(AlignItems.FLEX_START);
                    layout.gapAll(GAP);
                });
        area.addChildren(
                inventoryPanel(
                        "circuit_inventory_panel",
                        SynaxisUiText.text("circuit.panel.circuit_inventory"),
                        circuitInventory(blockEntity)
                ),
                inventoryPanel(
                        "circuit_player_inventory_panel",
                        SynaxisUiText.text("circuit.panel.player_inventory"),
                        playerInventory()
                )
        );
        return area;
    }

    /**
     * Title row over the content, both centered; in the 104-high area the player panel needs 14 +
     * 2 + 77 = 93 and the circuit panel 14 + 2 + 54 = 70.
     */
    private static UIElement inventoryPanel(final String id, final Component title, final UIElement content) {
        final UIElement panel = new UIElement()
                .setId(id)
                .layout(layout -> {
                    layout.flex(1.0f);
                    layout.heightPercent(100.0f);
                    layout.flexDirection(FlexDirection.COLUMN);
                    layout.alignItems(AlignItems.CENTER);
                    layout.gapAll(2.0f);
                });
        final Label label = bareLabel(Horizontal.LEFT);
        label.setText(title);
        label.layout(layout -> {
            layout.widthPercent(100.0f);
            layout.height(ROW_HEIGHT);
        });
        panel.addChildren(label, content);
        return panel;
    }

    /**
     * Palette row: fixed 30-wide label followed by the text field.
     */
    private static UIElement textInputRow(final Component labelText, final TextField field) {
        final UIElement row = row();
        final Label label = bareLabel(Horizontal.LEFT);
        label.setText(labelText);
        label.layout(layout -> {
            layout.width(LABEL_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        row.addChildren(label, field);
        return row;
    }

    /**
     * Same 30-wide label layout as textInputRow, for a selector.
     */
    private static <T> UIElement selectorRow(final Component labelText, final Selector<T> selector) {
        final UIElement row = row();
        final Label label = bareLabel(Horizontal.LEFT);
        label.setText(labelText);
        label.layout(layout -> {
            layout.width(LABEL_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        row.addChildren(label, selector);
        return row;
    }

    /**
     * Blueprint-page row with the wider 44-unit label used beside the 142-wide field.
     */
    private static UIElement blueprintFieldRow(final Component labelText, final TextField field) {
        final UIElement row = row();
        final Label label = bareLabel(Horizontal.LEFT);
        label.setText(labelText);
        label.layout(layout -> {
            layout.width(44.0f);
            layout.height(ROW_HEIGHT);
        });
        row.addChildren(label, field);
        return row;
    }

    /**
     * Blueprint-page counterpart of selectorRow, with the same 44-unit label.
     */
    private static <T> UIElement blueprintSelectorRow(final Component labelText, final Selector<T> selector) {
        final UIElement row = row();
        final Label label = bareLabel(Horizontal.LEFT);
        label.setText(labelText);
        label.layout(layout -> {
            layout.width(44.0f);
            layout.height(ROW_HEIGHT);
        });
        row.addChildren(label, selector);
        return row;
    }

    /**
     * Two equal 62-wide buttons side by side.
     */
    private static UIElement blueprintButtonRow(final Button first, final Button second) {
        final UIElement row = row();
        first.layout(layout -> {
            layout.width(BUTTON_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        second.layout(layout -> {
            layout.width(BUTTON_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        row.addChildren(first, second);
        return row;
    }

    /**
     * Shared full-width row, 14 high, that does not shrink so column parents cannot squeeze it;
     * children are centered with a 3-unit gap.
     */
    private static UIElement row() {
        return new UIElement()
                .layout(layout -> {
                    layout.widthPercent(100.0f);
                    layout.height(ROW_HEIGHT);
                    layout.flexShrink(0.0f);
                    layout.flexDirection(FlexDirection.ROW);
                    layout.alignItems(AlignItems.CENTER);
                    layout.gapAll(3.0f);
                });
    }

    /**
     * Pairs a 62-wide button with a 26-wide one; used for deploy beside return.
     */
    private static UIElement buttonRow(final Button first, final Button second) {
        final UIElement row = row();
        first.layout(layout -> {
            layout.width(BUTTON_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        second.layout(layout -> {
            layout.width(SMALL_BUTTON_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        row.addChildren(first, second);
        return row;
    }

    /**
     * Single 62-wide button in its own row.
     */
    private static UIElement singleButtonRow(final Button button) {
        final UIElement row = row();
        button.layout(layout -> {
            layout.width(BUTTON_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        row.addChild(button);
        return row;
    }

    /**
     * Button with distinct base, hover and pressed textures and 8-point centered text without
     * shadow.
     */
    private static Button textButton(final Component text) {
        final Button button = new Button();
        button.setText(text);
        button.buttonStyle(style -> style
                .baseTexture(buttonTexture(0xFFE6EBF3, 0xFF76839F))
                .hoverTexture(buttonTexture(0xFFF1F5FB, 0xFF8A99B4))
                .pressedTexture(buttonTexture(0xFFD6DEE9, 0xFF62708A)));
        button.textStyle(style -> style
                .textColor(0x3D4966)
                .textShadow(false)
                .fontSize(8.0f)
                .textAlignHorizontal(Horizontal.CENTER)
                .textAlignVertical(Vertical.CENTER));
        return button;
    }

    /**
     * Text field of the given width and the standard 14 height, on the white field background with
     * a focus overlay.
     */
    private static TextField textField(final String id, final float width) {
        final TextField textField = new TextField();
        textField.setId(id);
        textField.style(style -> style.backgroundTexture(whiteFieldBackground()));
        textField.textFieldStyle(style -> style
                .textColor(0x3D4966)
                .cursorColor(0x3D4966)
                .focusOverlay(SynaxisGuiTextures.inputFocusOverlay())
                .textShadow(false)
                .fontSize(8.0f));
        textField.layout(layout -> {
            layout.width(width);
            layout.height(ROW_HEIGHT);
            layout.paddingHorizontal(2.0f);
            layout.paddingVertical(1.0f);
        });
        return textField;
    }

    /**
     * Generic selector: option labels come from the labeler, with a null value shown as empty
     * text; the dropdown lists up to 6 items in an 80-high scroller and closes after a pick.
     */
    private static <T> Selector<T> selector(
            final String id,
            final T selected,
            final List<T> candidates,
            final Function<T, Component> labeler
    ) {
        final Selector<T> selector = new Selector<>();
        selector.setId(id);
        selector.setCandidates(candidates);
        selector.setCandidateUIProvider(value -> optionLabel(value == null ? Component.empty() : labeler.apply(value)));
        selector.style(style -> style.backgroundTexture(whiteFieldBackground()));
        selector.selectorStyle(style -> style
                .focusOverlay(SynaxisGuiTextures.selectorFocusOverlay())
                .maxItemCount(6)
                .scrollerViewHeight(80.0f)
                .closeAfterSelect(true));
        selector.layout(layout -> {
            layout.width(FIELD_WIDTH);
            layout.height(ROW_HEIGHT);
        });
        // Sets the initial value, which may be null as on the blueprints page.
        selector.setSelected(selected, false);
        return selector;
    }

    /**
     * Centered full-width option label; null text is shown as empty.
     */
    private static Label optionLabel(final Component text) {
        final Label label = bareLabel(Horizontal.CENTER);
        label.setText(text == null ? Component.empty() : text);
        label.layout(layout -> {
            layout.widthPercent(100.0f);
            layout.height(ROW_HEIGHT);
        });
        return label;
    }

    /**
     * Label bound to one block entity string; a null or blank value is shown as "-" so the row
     * never looks empty.
     */
    private static Label observedLabel(
            final UiSubscriptionBag subscriptions,
            final CircuitBlockEntity blockEntity,
            final StateKey<String> key
    ) {
        final Label label = valueLabel(Horizontal.LEFT);
        label.layout(layout -> {
            layout.widthPercent(100.0f);
            layout.height(ROW_HEIGHT);
        });
        LdLibStateBindings.observe(
                subscriptions,
                blockEntity,
                key,
                value -> label.setText(Component.literal(value == null || value.isBlank() ? "-" : value))
        );
        return label;
    }

    /**
     * Framed label for shown values; bareLabel with the display background added.
     */
    private static Label valueLabel(final Horizontal align) {
        final Label label = bareLabel(align);
        label.style(style -> style
                .backgroundTexture(displayBackground())
                .overflowVisible(false));
        return label;
    }

    /**
     * Base label with fixed size that does not adapt to its text; text that does not fit rolls
     * when hovered instead of wrapping, and nothing is drawn outside the label.
     */
    private static Label bareLabel(final Horizontal align) {
        final Label label = new Label();
        label.setText(Component.empty());
        label.textStyle(style -> style
                .adaptiveWidth(false)
                .adaptiveHeight(false)
                .textWrap(TextWrap.HOVER_ROLL)
                .rollSpeed(1.0f)
                .textColor(0x3D4966)
                .textShadow(false)
                .fontSize(8.0f)
                .textAlignHorizontal(align)
                .textAlignVertical(Vertical.CENTER));
        label.style(style -> style.overflowVisible(false));
        return label;
    }

    /**
     * All four texture helpers draw the same rounded rectangle with radius 2 and a 1-unit border,
     * differing only in fill and border colour.
     */
    private static IGuiTexture panelBackground() {
        return SDFRectTexture.of(0xFFF2F5FA)
                .setBorderColor(0xFF66718D)
                .setRadius(2.0f)
                .setStroke(1.0f);
    }

    private static IGuiTexture displayBackground() {
        return SDFRectTexture.of(0xFFE9EEF5)
                .setBorderColor(0xFF78839D)
                .setRadius(2.0f)
                .setStroke(1.0f);
    }

    private static IGuiTexture whiteFieldBackground() {
        return SDFRectTexture.of(0xFFFFFFFF)
                .setBorderColor(0xFF66718D)
                .setRadius(2.0f)
                .setStroke(1.0f);
    }

    private static IGuiTexture buttonTexture(final int fill, final int border) {
        return SDFRectTexture.of(fill)
                .setBorderColor(border)
                .setRadius(2.0f)
                .setStroke(1.0f);
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator in any player locale, so the text round-trips
     * through Double.parseDouble; 1.23456 becomes "1.235".
     */
    private static String format(final double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    /**
     * Malformed text such as "abc" gives an empty Optional instead of an exception; surrounding
     * spaces are trimmed by parseDouble, so " 2.5 " gives 2.5.
     */
    private static Optional<Double> parseDouble(final String value) {
        try {
            return Optional.of(Double.parseDouble(value));
        } catch (final NumberFormatException ignored) {
            return Optional.empty();
        }
    }
}
