package com.brabefen.synaxis.foundation.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.state.SynaxisCodecs;
import com.brabefen.synaxis.foundation.state.SyncApplyMode;
import com.brabefen.synaxis.foundation.state.SyncTarget;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.brabefen.synaxis.foundation.ui.Unit;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibUiBehaviors;
import com.brabefen.synaxis.foundation.ui.session.UiCommandResult;
import com.brabefen.synaxis.foundation.ui.session.UiSessionSchema;
import com.brabefen.synaxis.foundation.ui.session.UiSessionType;
import com.lowdragmc.lowdraglib2.gui.holder.ModularUIContainerMenu;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Selector;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.junit.jupiter.api.Test;

class NetworkBlockEntityTest {
    enum Mode { PLAIN, FINE }

    static final BlockPos POS = new BlockPos(0, 64, 0);
    static final StateKey<Double> EPSILON = StateKey.doubleKey(id("epsilon"), 0.0);
    static final StateKey<Mode> MODE = StateKey.codec(id("mode"), Codec.STRING.xmap(Mode::valueOf, Mode::name), Mode.PLAIN);
    static final StateKey<String> PREVIEW = StateKey.string(id("preview"), "");
    static final StateKey<UUID> OWNER = StateKey.uuid(id("owner"), new UUID(0, 0));
    static final StateKey<Boolean> LOCKED = StateKey.bool(id("locked"), false);
    static final CommandKey<Double> SET_EPSILON = CommandKey.fromState(id("set_epsilon"), EPSILON);
    static final CommandKey<Mode> SET_MODE = CommandKey.fromState(id("set_mode"), MODE);
    static final CommandKey<Boolean> SET_LOCKED = CommandKey.fromState(id("set_locked"), LOCKED);
    static final CommandKey<Unit> FAIL = CommandKey.of(id("fail"), SynaxisCodecs.UNIT);
    static final UiSessionType<CompoundTag> SESSION = UiSessionType.of(id("session"), SynaxisCodecs.COMPOUND_TAG);

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("synaxis", "test/" + path);
    }

    /** A block entity using every hook the Cimulink endpoint and circuit block entities use. */
    static final class TestBlockEntity extends NetworkBlockEntity {
        double epsilon;
        Mode mode = Mode.PLAIN;
        int modeSets;
        String preview = "";
        UUID owner = new UUID(0, 0);

        TestBlockEntity() {
            super(null, POS, new Block(BlockBehaviour.Properties.of()).defaultBlockState());
        }

        @Override
        protected void defineState(StateSchema.Builder builder) {
            builder.field(EPSILON).persistent().editable().sync(SyncTarget.UI)
                    .validate(value -> value != null && Double.isFinite(value) && value >= 0.0)
                    .bind(() -> epsilon, value -> epsilon = value);
            builder.field(MODE).persistent().editable().sync(SyncTarget.UI).syncApply(SyncApplyMode.REPLICA_ONLY)
                    .bind(() -> mode, value -> {
                        mode = value;
                        modeSets++;
                    });
            builder.field(PREVIEW).runtime().sync(SyncTarget.UI).readOnly(() -> preview);
            builder.field(OWNER).persistent().bind(() -> owner, value -> owner = value);
            builder.field(LOCKED).persistent().sync(SyncTarget.RENDER);
        }

        @Override
        protected void defineCommands(CommandRegistry commands) {
            commands.registerSetField(SET_EPSILON, EPSILON);
            commands.registerSetField(SET_MODE, MODE);
            commands.registerSetField(SET_LOCKED, LOCKED);
            commands.register(FAIL, (context, ignored) -> {
                throw new IllegalStateException("Missing items: " + context.player().getUUID());
            });
        }

        @Override
        protected void defineUi(UiSchema.Builder ui) {
            ui.page("control", Component.literal("Control"))
                    .group("main", Component.literal("Main"))
                    .option(MODE, Mode.class).id("mode").command(SET_MODE)
                    .number(EPSILON).id("epsilon").format("%.2f").command(SET_EPSILON)
                    .readonly(PREVIEW);
            ui.behavior(LdLibUiBehaviors.showWhen(MODE, value -> value == Mode.FINE, "epsilon"));
        }

        @Override
        protected void defineUiSessions(UiSessionSchema.Builder uiSessions) {
            uiSessions.session(SESSION, player -> {
                CompoundTag tag = new CompoundTag();
                tag.putString("draft", preview);
                return tag;
            });
        }

        @Override
        protected boolean shouldWriteBlueprintState(StateKey<?> key) {
            return !OWNER.equals(key) && super.shouldWriteBlueprintState(key);
        }
    }

    static TestBlockEntity placed(Level level) {
        TestBlockEntity blockEntity = new TestBlockEntity();
        level.setBlockEntity(blockEntity);
        return blockEntity;
    }

    static ServerPlayer playerAt(ServerLevel level, double x) {
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        player.setPos(x, 64, 0);
        return player;
    }

    static UiCommandResult run(TestBlockEntity blockEntity, ServerPlayer player, CommandKey<?> command, Object value) {
        @SuppressWarnings("unchecked")
        Codec<Object> codec = (Codec<Object>) command.codec();
        return blockEntity.runCommand(player, command.id(), SynaxisCodecs.toBytes(codec, value));
    }

    @Test
    void commandsApplyOnlyEditableValidValuesAndReportWhy() {
        ServerLevel level = new ServerLevel(new MinecraftServer());
        TestBlockEntity blockEntity = placed(level);
        ServerPlayer player = playerAt(level, 0.5);
        List<UiCommandResult> results = new ArrayList<>();
        Runnable unsubscribe = blockEntity.uiSessions().listenPendingCommandResult(SET_EPSILON.id(), results::add);

        assertEquals(UiCommandResult.ok(), run(blockEntity, player, SET_EPSILON, 0.25));
        assertEquals(0.25, blockEntity.epsilon);
        assertFalse(run(blockEntity, player, SET_EPSILON, Double.NaN).accepted());
        UiCommandResult negative = run(blockEntity, player, SET_EPSILON, -1.0);
        assertEquals("Invalid value for synaxis:test/epsilon: -1.0", negative.message());
        assertEquals(0.25, blockEntity.epsilon);
        assertEquals(List.of(UiCommandResult.ok(), UiCommandResult.rejected("Invalid value for synaxis:test/epsilon: NaN"), negative), results);

        unsubscribe.run();
        assertEquals("State field synaxis:test/locked is not editable", run(blockEntity, player, SET_LOCKED, true).message());
        assertEquals("Missing items: " + player.getUUID(), run(blockEntity, player, FAIL, Unit.INSTANCE).message());
        assertEquals("Unknown command synaxis:test/nope", blockEntity.runCommand(player, id("nope"), new byte[0]).message());
        assertEquals("Malformed value", blockEntity.runCommand(player, SET_EPSILON.id(), new byte[] {1}).message());
        assertEquals("Too far from the block", run(blockEntity, playerAt(level, 20.0), SET_EPSILON, 1.0).message());
        assertEquals(3, results.size());
        assertEquals(0.25, blockEntity.epsilon);
    }

    @Test
    void persistentFieldsSaveAndLoadAndBlueprintsLeaveOutRefusedKeys() {
        TestBlockEntity saved = placed(new ServerLevel(new MinecraftServer()));
        saved.epsilon = 0.5;
        saved.mode = Mode.FINE;
        saved.preview = "runtime only";
        saved.owner = UUID.randomUUID();
        CompoundTag tag = saved.saveWithoutMetadata(null);

        TestBlockEntity loaded = new TestBlockEntity();
        loaded.loadWithComponents(tag, null);
        assertEquals(List.of(0.5, Mode.FINE, "", saved.owner), List.of(loaded.epsilon, loaded.mode, loaded.preview, loaded.owner));

        CompoundTag blueprint = saved.writeBlueprintState(null);
        assertFalse(blueprint.getCompound("state").contains(OWNER.id().toString()));
        // A stored value the field refuses leaves the field as it is.
        blueprint.getCompound("state").putDouble(EPSILON.id().toString(), -3.0);
        TestBlockEntity pasted = new TestBlockEntity();
        pasted.readBlueprintState(blueprint, null);
        assertEquals(List.of(0.0, Mode.FINE, new UUID(0, 0)), List.of(pasted.epsilon, pasted.mode, pasted.owner));
    }

    @Test
    void dirtyFieldsDrainOncePerTickAndClientsApplyThemByMode() {
        ServerLevel level = new ServerLevel(new MinecraftServer());
        TestBlockEntity server = placed(level);
        server.state().set(EPSILON, 2.0);
        server.state().set(MODE, Mode.FINE);
        server.preview = "ready";
        server.queueDirty(PREVIEW);
        server.markStateDirty(OWNER);
        level.setGameTime(5);
        var dirty = server.state().drainDirtyFields(5);
        assertEquals(List.of(EPSILON, MODE, PREVIEW), dirty.stream().map(field -> field.key()).toList());
        server.state().set(EPSILON, 3.0);
        assertEquals(List.of(), server.state().drainDirtyFields(5));
        assertEquals(1, server.state().drainDirtyFields(6).size());

        TestBlockEntity client = placed(new Level(true));
        client.applySyncedFields(server.state().encodeFields(dirty, null));
        // EPSILON applies through its setter; MODE (REPLICA_ONLY) and the read-only PREVIEW stay replicas.
        assertEquals(3.0, client.epsilon);
        assertEquals(List.of(Mode.PLAIN, 0, ""), List.of(client.mode, client.modeSets, client.preview));
        assertEquals(List.of(Mode.FINE, "ready"), List.of(client.getState(MODE), client.getState(PREVIEW)));

        // The chunk's initial tag carries only RENDER and TRACKING fields.
        server.state().set(LOCKED, true);
        TestBlockEntity tracker = placed(new Level(true));
        tracker.handleUpdateTag(server.getUpdateTag(null), null);
        assertEquals(List.of(true, 0.0), List.of(tracker.getState(LOCKED), tracker.getState(EPSILON)));
    }

    @Test
    void defaultScreenBindsFieldsSendsEditsAndStopsListeningWhenClosed() {
        ServerLevel level = new ServerLevel(new MinecraftServer());
        TestBlockEntity blockEntity = placed(level);
        ServerPlayer player = playerAt(level, 0.5);
        blockEntity.openScreen(player);
        UIElement root = ((ModularUIContainerMenu) player.containerMenu).modularUI.ui().root();
        UIElement epsilon = find(root, "epsilon");
        TextField input = (TextField) epsilon.getChildren().get(1);
        @SuppressWarnings("unchecked")
        Selector<Mode> mode = (Selector<Mode>) find(root, "mode").getChildren().get(1);
        Label preview = (Label) find(root, "test/preview").getChildren().get(1);

        assertEquals(List.of("0.00", false, Mode.PLAIN), List.of(input.getText(), epsilon.isVisible(), mode.getValue()));
        mode.setSelected(Mode.FINE, true);
        input.setText("1.5");
        input.setText("-");
        assertEquals(List.of(Mode.FINE, 1.5, true), List.of(blockEntity.mode, blockEntity.epsilon, epsilon.isDisplayed()));
        blockEntity.preview = "42";
        blockEntity.markStateDirty(PREVIEW);
        assertEquals("42", preview.getText().getString());

        player.closeContainer();
        blockEntity.preview = "43";
        blockEntity.markStateDirty(PREVIEW);
        assertEquals("42", preview.getText().getString());
    }

    @Test
    void uiSessionSnapshotsReachTheClientListeners() {
        ServerLevel level = new ServerLevel(new MinecraftServer());
        TestBlockEntity server = placed(level);
        server.preview = "draft-1";
        TestBlockEntity client = placed(new Level(true));
        List<String> received = new ArrayList<>();
        client.uiSessions().listenPending(SESSION, tag -> received.add(tag.getString("draft")));

        client.uiSessions().deliverPending(SESSION.id(), server.uiSessionSnapshot(playerAt(level, 0.5), SESSION.id()).orElseThrow());
        client.uiSessions().deliverPending(SESSION.id(), new byte[] {6});
        assertEquals(List.of("draft-1"), received);
        assertTrue(server.uiSessionSnapshot(playerAt(level, 0.5), id("other")).isEmpty());
        assertTrue(server.uiSessionSnapshot(playerAt(level, 30.0), SESSION.id()).isEmpty());
    }

    static UIElement find(UIElement element, String id) {
        if (id.equals(element.getId())) {
            return element;
        }
        return element.getChildren().stream().map(child -> find(child, id)).filter(found -> found != null).findFirst().orElse(null);
    }
}
