package com.brabefen.synaxis.foundation.blockentity;

import com.brabefen.synaxis.foundation.command.*;
import com.brabefen.synaxis.foundation.state.*;
import com.brabefen.synaxis.foundation.ui.*;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibUiBehaviors;
import com.brabefen.synaxis.foundation.ui.session.*;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class TestBlockEntity extends NetworkBlockEntity {
    public enum Mode { PLAIN, FINE }

    public static final BlockPos POS = new BlockPos(0, 64, 0);
    public static final StateKey<Double> EPSILON = StateKey.doubleKey(id("epsilon"), 0.0);
    public static final StateKey<Mode> MODE = StateKey.codec(id("mode"), Codec.STRING.xmap(Mode::valueOf, Mode::name), Mode.PLAIN);
    public static final StateKey<String> PREVIEW = StateKey.string(id("preview"), "");
    public static final StateKey<UUID> OWNER = StateKey.uuid(id("owner"), new UUID(0, 0));
    public static final StateKey<Boolean> LOCKED = StateKey.bool(id("locked"), false);
    public static final CommandKey<Double> SET_EPSILON = CommandKey.fromState(id("set_epsilon"), EPSILON);
    public static final CommandKey<Mode> SET_MODE = CommandKey.fromState(id("set_mode"), MODE);
    public static final CommandKey<Boolean> SET_LOCKED = CommandKey.fromState(id("set_locked"), LOCKED);
    public static final CommandKey<Unit> FAIL = CommandKey.of(id("fail"), SynaxisCodecs.UNIT);
    public static final UiSessionType<String> SESSION = UiSessionType.of(id("session"), Codec.STRING);

    public double epsilon;
    public Mode mode = Mode.PLAIN;
    public int modeSets;
    public String preview = "";
    public UUID owner = new UUID(0, 0);

    public TestBlockEntity() {
        super(null, POS, new Block(BlockBehaviour.Properties.of()).defaultBlockState());
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("synaxis", "test/" + path);
    }

    public static TestBlockEntity placedIn(Level level) {
        TestBlockEntity blockEntity = new TestBlockEntity();
        level.setBlockEntity(blockEntity);
        return blockEntity;
    }

    public static ServerPlayer playerAt(ServerLevel level, double x) {
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        player.setPos(x, 64, 0);
        return player;
    }

    @Override
    protected void defineState(StateSchema.Builder builder) {
        builder.field(EPSILON).persistent().editable().sync(SyncTarget.UI)
                .validate(value -> value >= 0.0)
                .bind(() -> epsilon, value -> epsilon = value);
        builder.field(MODE).persistent().editable().sync(SyncTarget.UI).syncApply(SyncApplyMode.REPLICA_ONLY).bind(() -> mode, value -> {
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
            throw new IllegalStateException("Missing items for " + context.player().getUUID());
        });
    }

    @Override
    protected void defineUi(UiSchema.Builder ui) {
        ui.page("control", Component.literal("Control"))
                .group("main", Component.literal("Main"))
                .option(MODE, Mode.class).id("mode").command(SET_MODE)
                .number(EPSILON).id("epsilon").format("%.2f").command(SET_EPSILON)
                .readonly(PREVIEW).id("preview");
        ui.behavior(LdLibUiBehaviors.showWhen(MODE, value -> value == Mode.FINE, "epsilon"));
    }

    @Override
    protected void defineUiSessions(UiSessionSchema.Builder uiSessions) {
        uiSessions.session(SESSION, player -> preview);
    }

    @Override
    protected void serverTick() {
        preview = "epsilon " + epsilon;
        queueDirty(PREVIEW);
    }

    @Override
    protected boolean shouldWriteBlueprintState(StateKey<?> key) {
        return !OWNER.equals(key) && super.shouldWriteBlueprintState(key);
    }
}
