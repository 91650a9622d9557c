package com.brabefen.synaxis.foundation.blockentity;

import static com.brabefen.synaxis.foundation.blockentity.TestBlockEntity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.*;
import com.brabefen.synaxis.foundation.ui.Unit;
import com.brabefen.synaxis.foundation.ui.session.UiCommandResult;
import com.lowdragmc.lowdraglib2.gui.holder.ModularUIContainerMenu;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.*;
import com.mojang.serialization.Codec;

import java.util.*;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class NetworkBlockEntityTest {
    final ServerLevel level = new ServerLevel(new MinecraftServer());
    final TestBlockEntity blockEntity = placedIn(level);
    final ServerPlayer player = playerAt(level, 0.5);

    @SuppressWarnings("unchecked")
    UiCommandResult run(ServerPlayer sender, CommandKey<?> command, Object value) {
        return blockEntity.runCommand(sender, command.id(), SynaxisCodecs.toBytes((Codec<Object>) command.codec(), value));
    }

    @Test
    void commandsApplyOnlyEditableValidValuesAndReportWhy() {
        List<UiCommandResult> results = new ArrayList<>();
        Runnable unsubscribe = blockEntity.uiSessions().listenPendingCommandResult(SET_EPSILON.id(), results::add);
        assertTrue(run(player, SET_EPSILON, 0.25).accepted());
        run(player, SET_EPSILON, -1.0);
        assertEquals(List.of(UiCommandResult.ok(), UiCommandResult.rejected("Invalid value for synaxis:test/epsilon: -1.0")), results);

        unsubscribe.run();
        assertEquals("State field synaxis:test/locked is not editable", run(player, SET_LOCKED, true).message());
        assertEquals("Missing items for " + player.getUUID(), run(player, FAIL, Unit.INSTANCE).message());
        assertEquals("Unknown command synaxis:test/nope", blockEntity.runCommand(player, id("nope"), new byte[0]).message());
        assertEquals("Malformed value", blockEntity.runCommand(player, SET_EPSILON.id(), new byte[] {1}).message());
        assertEquals("Too far from the block", run(playerAt(level, 20.0), SET_EPSILON, 1.0).message());
        assertEquals(List.of(2, 0.25), List.of(results.size(), blockEntity.epsilon));
    }

    @Test
    void persistentFieldsSaveAndLoadAndBlueprintsLeaveOutRefusedKeys() {
        blockEntity.epsilon = 0.5;
        blockEntity.mode = Mode.FINE;
        blockEntity.preview = "runtime only";
        blockEntity.owner = UUID.randomUUID();
        TestBlockEntity loaded = new TestBlockEntity();
        loaded.loadWithComponents(blockEntity.saveWithoutMetadata(null), null);
        assertEquals(List.of(0.5, Mode.FINE, "", blockEntity.owner), List.of(loaded.epsilon, loaded.mode, loaded.preview, loaded.owner));

        CompoundTag blueprint = blockEntity.writeBlueprintState(null);
        assertFalse(blueprint.getCompound("state").contains(OWNER.id().toString()));
        // A stored value the field refuses leaves the field as it is.
        blueprint.getCompound("state").putDouble(EPSILON.id().toString(), -3.0);
        TestBlockEntity pasted = new TestBlockEntity();
        pasted.readBlueprintState(blueprint, null);
        assertEquals(List.of(0.0, Mode.FINE, new UUID(0, 0)), List.of(pasted.epsilon, pasted.mode, pasted.owner));
    }

    @Test
    void dirtyFieldsDrainOncePerTickAndClientsApplyThemByMode() {
        blockEntity.state().set(EPSILON, 2.0);
        blockEntity.state().set(MODE, Mode.FINE);
        blockEntity.preview = "ready";
        blockEntity.queueDirty(PREVIEW);
        blockEntity.markStateDirty(OWNER);
        List<StateField<?>> dirty = blockEntity.state().drainDirtyFields(5);
        assertEquals(List.of(EPSILON, MODE, PREVIEW), dirty.stream().map(StateField::key).toList());
        blockEntity.state().set(EPSILON, 3.0);
        assertEquals(List.of(), blockEntity.state().drainDirtyFields(5));
        assertEquals(1, blockEntity.state().drainDirtyFields(6).size());

        TestBlockEntity client = placedIn(new Level(true));
        client.applySyncedFields(blockEntity.state().encodeFields(dirty, null));
        // EPSILON goes through its setter; MODE (REPLICA_ONLY) and the read-only PREVIEW stay replicas.
        assertEquals(List.of(3.0, Mode.PLAIN, 0, ""), List.of(client.epsilon, client.mode, client.modeSets, client.preview));
        assertEquals(List.of(Mode.FINE, "ready"), List.of(client.getState(MODE), client.getState(PREVIEW)));

        // The chunk's initial tag carries only RENDER and TRACKING fields.
        blockEntity.state().set(LOCKED, true);
        TestBlockEntity tracker = placedIn(new Level(true));
        tracker.handleUpdateTag(blockEntity.getUpdateTag(null), null);
        assertEquals(List.of(true, 0.0), List.of(tracker.getState(LOCKED), tracker.getState(EPSILON)));
    }

    @Test
    void defaultScreenBindsFieldsSendsEditsAndStopsListeningWhenClosed() {
        blockEntity.openScreen(player);
        UIElement root = ((ModularUIContainerMenu) player.containerMenu).modularUI.ui().root();
        UIElement epsilon = find(root, "epsilon");
        TextField input = (TextField) epsilon.getChildren().get(1);
        @SuppressWarnings("unchecked")
        Selector<Mode> mode = (Selector<Mode>) find(root, "mode").getChildren().get(1);
        Label preview = (Label) find(root, "preview").getChildren().get(1);

        assertEquals(List.of("0.00", false, Mode.PLAIN), List.of(input.getText(), epsilon.isVisible(), mode.getValue()));
        mode.setSelected(Mode.FINE, true);
        input.setText("1.5");
        input.setText("-");
        assertEquals(List.of(Mode.FINE, 1.5, true), List.of(blockEntity.mode, blockEntity.epsilon, epsilon.isDisplayed()));
        blockEntity.tick();
        assertEquals("epsilon 1.5", preview.getText().getString());

        player.closeContainer();
        blockEntity.preview = "gone";
        blockEntity.markStateDirty(PREVIEW);
        assertEquals("epsilon 1.5", preview.getText().getString());
    }

    @Test
    void uiSessionSnapshotsReachTheClientListeners() {
        blockEntity.preview = "draft-1";
        TestBlockEntity client = placedIn(new Level(true));
        List<String> received = new ArrayList<>();
        client.uiSessions().listenPending(SESSION, received::add);

        client.uiSessions().deliverPending(SESSION.id(), blockEntity.uiSessionSnapshot(player, SESSION.id()).orElseThrow());
        client.uiSessions().deliverPending(SESSION.id(), new byte[] {6});
        assertEquals(List.of("draft-1"), received);
        assertTrue(blockEntity.uiSessionSnapshot(player, id("other")).isEmpty());
        assertTrue(blockEntity.uiSessionSnapshot(playerAt(level, 30.0), SESSION.id()).isEmpty());
    }

    static UIElement find(UIElement element, String id) {
        return id.equals(element.getId()) ? element
                : element.getChildren().stream().map(child -> find(child, id)).filter(found -> found != null).findFirst().orElse(null);
    }
}
