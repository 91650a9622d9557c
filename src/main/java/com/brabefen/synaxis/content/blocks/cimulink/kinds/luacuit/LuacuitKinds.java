/*
 * Defines the Luacuit endpoint kind, a scripted component whose Lua source is held in block state.
 * The source becomes a LuacuitComponentConfig together with a per-entity LuacuitHost, and that
 * same host supplies the runtime binding. Players set the source, loader and script name through
 * set commands, or copy a named script into the source with LOAD_SCRIPT. On each server tick the
 * kind builds a status string and stores it only when it differs from the last one. The string
 * comes from the network's Luacuit runtime snapshot, or, when that is absent, from a diagnostic on
 * the source alone.
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds.luacuit;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.bus.BusKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.content.blocks.cimulink.ui.LuacuitEndpointUiRenderer;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointRuntimeBinding;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitBudget;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitComponent;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitExecutionStatus;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitHost;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitRuntimeSnapshot;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitScriptLoader;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.state.SynaxisCodecs;
import com.brabefen.synaxis.foundation.state.SyncApplyMode;
import com.brabefen.synaxis.foundation.state.SyncTarget;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.brabefen.synaxis.foundation.ui.Unit;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public final class LuacuitKinds {
    public static final StateKey<String> SOURCE = StateKey.string(Synaxis.id("cimulink/luacuit/source"), "");
    public static final CommandKey<String> SET_SOURCE = CommandKey.fromState(Synaxis.id("cimulink/luacuit/set_source"), SOURCE);
    /**
     * LOADER and SCRIPT_NAME are read only by LOAD_SCRIPT; they are bound local, while SOURCE is
     * bound as config.
     */
    public static final StateKey<String> LOADER = StateKey.string(Synaxis.id("cimulink/luacuit/loader"), "");
    public static final CommandKey<String> SET_LOADER = CommandKey.fromState(Synaxis.id("cimulink/luacuit/set_loader"), LOADER);
    public static final StateKey<String> SCRIPT_NAME = StateKey.string(Synaxis.id("cimulink/luacuit/script_name"), "");
    public static final CommandKey<String> SET_SCRIPT_NAME = CommandKey.fromState(Synaxis.id("cimulink/luacuit/set_script_name"), SCRIPT_NAME);
    // Reads the script named by LOADER and SCRIPT_NAME from the lualinks folder into SOURCE.
    public static final CommandKey<Unit> LOAD_SCRIPT = CommandKey.of(Synaxis.id("cimulink/luacuit/load"), SynaxisCodecs.UNIT);
    // The run status and diagnostic, then the console lines.
    public static final StateKey<String> STATUS = StateKey.string(Synaxis.id("cimulink/luacuit/status"), "");
    /**
     * One host per entity, held weakly. The synchronized wrapper makes the computeIfAbsent in
     * host() a single locked call, so two callers cannot create two hosts.
     */
    private static final Map<CimulinkEndpointBlockEntity, LuacuitHost> HOSTS = Collections.synchronizedMap(new WeakHashMap<>());

    public static final CimulinkEndpointBlockKind LUACUIT = new CimulinkEndpointBlockKind() {
        @Override
        public String id() {
            return "cimulink_luacuit";
        }

        @Override
        public String displayName() {
            return "Luacuit";
        }

        @Override
        public ResourceLocation texture() {
            return CimulinkKindSupport.minecraftTexture("block/command_block_front");
        }

        @Override
        public ComponentTypeId componentType() {
            return LuacuitComponent.ID;
        }

        @Override
        public ComponentConfig config(CimulinkEndpointBlockEntity entity) {
            // Config and binding both come from host(), so the component and its binding share one
            // host per entity.
            return LuacuitComponentConfig.of(entity.getState(SOURCE), host(entity));
        }

        @Override
        public EndpointRuntimeBinding binding(CimulinkEndpointBlockEntity entity) {
            return host(entity).binding();
        }

        // Source over the size limit is refused before any VM sees it.
        @Override
        public void defineState(CimulinkEndpointBlockEntity entity, StateSchema.Builder builder) {
            entity.bindConfig(builder.field(SOURCE).persistent().editable().sync(SyncTarget.UI)
                    .validate(source -> source.getBytes(StandardCharsets.UTF_8).length <= LuacuitBudget.DEFAULT.maxSourceBytes()), SOURCE);
            entity.bindLocal(builder.field(LOADER).persistent().editable().sync(SyncTarget.UI), LOADER);
            entity.bindLocal(builder.field(SCRIPT_NAME).persistent().editable().sync(SyncTarget.UI), SCRIPT_NAME);
            // STATUS is runtime-only and read-only, uses apply mode REPLICA_ONLY, and reads its
            // value from the entity's local store, which serverTick fills.
            builder.field(STATUS).runtime().sync(SyncTarget.UI).syncApply(SyncApplyMode.REPLICA_ONLY).readOnly(() -> entity.localValue(STATUS));
        }

        @Override
        public void defineCommands(CimulinkEndpointBlockEntity entity, CommandRegistry commands) {
            commands.registerSetField(SET_SOURCE, SOURCE);
            commands.registerSetField(SET_LOADER, LOADER);
            commands.registerSetField(SET_SCRIPT_NAME, SCRIPT_NAME);
            commands.register(LOAD_SCRIPT, (context, ignored) -> {
                // The command overwrites SOURCE, so it checks that SOURCE is editable rather than
                // either name field.
                context.requireEditable(SOURCE);
                try {
                    entity.state().set(SOURCE, LuacuitScriptLoader.loadCode(entity.getState(LOADER), entity.getState(SCRIPT_NAME)));
                } catch (IOException missing) {
                    // A script that cannot be read surfaces as an IllegalStateException carrying
                    // the IO message, and SOURCE stays unchanged because set never runs.
                    throw new IllegalStateException(missing.getMessage(), missing);
                }
            });
        }

        @Override
        public void defineUi(CimulinkEndpointBlockEntity entity, UiSchema.Builder ui) {
            // The screen is drawn per player by LuacuitEndpointUiRenderer instead of being built
            // from pages and groups.
            ui.screen(player -> LuacuitEndpointUiRenderer.render(entity, player));
        }

        @Override
        public void serverTick(CimulinkEndpointBlockEntity entity) {
            // The cast expects a ServerLevel. If no network holds this endpoint, a config is built
            // from the source with no host, and its diagnostic, if any, is reported as FAULTED.
            // With neither a snapshot nor a diagnostic, the status is offline.
            String status = CimulinkWorldRuntimes.forLevel((ServerLevel) entity.getLevel()).runtime().networkContaining(entity.id())
                    .flatMap(network -> network.luacuitRuntime(entity.id()))
                    .or(() -> Optional.ofNullable(LuacuitComponentConfig.of(entity.getState(SOURCE), null).diagnostic())
                            .map(failed -> new LuacuitRuntimeSnapshot(LuacuitExecutionStatus.FAULTED, failed, null)))
                    .map(run -> run.status() + (run.diagnostic() == null ? "" : " " + run.diagnostic().kind() + ": " + run.diagnostic().message())
                            + run.consoleLines().stream().map(line -> "\n" + line).reduce("", String::concat))
                    .orElse("offline");
            // Only a changed status is stored and queued dirty, so ticks with the same text queue
            // nothing.
            if (!status.equals(entity.localValue(STATUS))) {
                entity.setLocalValue(STATUS, status);
                entity.queueDirty(STATUS);
            }
        }
    };

    private LuacuitKinds() {
    }

    private static LuacuitHost host(CimulinkEndpointBlockEntity entity) {
        // Each host is built with BusKinds.snapshot and BusKinds.deliver, so a script's bus reads
        // and writes resolve through that name lookup.
        return HOSTS.computeIfAbsent(entity, owner -> new LuacuitHost(BusKinds::snapshot, BusKinds::deliver));
    }
}
