/*
 * Serves encoded snapshots from the schema and routes incoming pending data and command results to
 * listeners keyed by id. Each listen call returns a Runnable that removes that listener.
 */
package com.brabefen.synaxis.foundation.ui.session;

import com.brabefen.synaxis.foundation.state.SynaxisCodecs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class UiSessions {
    private final UiSessionSchema schema;
    private final Map<ResourceLocation, List<Consumer<byte[]>>> pending = new HashMap<>();
    private final Map<ResourceLocation, List<Consumer<UiCommandResult>>> results = new HashMap<>();

    public UiSessions(UiSessionSchema schema) {
        this.schema = schema;
    }

    public Optional<byte[]> snapshot(ResourceLocation typeId, ServerPlayer player) {
        return schema.snapshot(typeId, player);
    }

    public <T> Runnable listenPending(UiSessionType<T> type, Consumer<T> listener) {
        return add(pending, type.id(), data -> {
            T value;
            try {
                // Each listener decodes the bytes itself; malformed data is dropped silently for
                // that listener.
                value = SynaxisCodecs.fromBytes(type.codec(), data);
            } catch (IllegalArgumentException malformed) {
                return;
            }
            listener.accept(value);
        });
    }

    public Runnable listenPendingCommandResult(ResourceLocation commandId, Consumer<UiCommandResult> listener) {
        return add(results, commandId, listener);
    }

    public void deliverPending(ResourceLocation typeId, byte[] data) {
        // Ids with no listeners are ignored.
        pending.getOrDefault(typeId, List.of()).forEach(listener -> listener.accept(data));
    }

    public void deliverCommandResult(ResourceLocation commandId, UiCommandResult result) {
        results.getOrDefault(commandId, List.of()).forEach(listener -> listener.accept(result));
    }

    private static <T> Runnable add(Map<ResourceLocation, List<Consumer<T>>> map, ResourceLocation id, Consumer<T> listener) {
        // Copy-on-write lists let a listener unsubscribe while a delivery iterates the same list;
        // emptied lists stay in the map.
        List<Consumer<T>> list = map.computeIfAbsent(id, ignored -> new CopyOnWriteArrayList<>());
        list.add(listener);
        // Removes one occurrence, so a listener added twice needs both Runnables run.
        return () -> list.remove(listener);
    }
}
