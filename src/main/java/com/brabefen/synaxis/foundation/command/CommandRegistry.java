/*
 * Maps command ids to typed handlers and runs them for a block entity and the player who sent the
 * command. execute looks up the entry, decodes the raw bytes with that command's codec, runs the
 * handler, and turns any RuntimeException into a rejected result carrying its message.
 * registerSetField builds a handler that checks the state field is editable before writing the
 * decoded value into the block entity's state.
 */
package com.brabefen.synaxis.foundation.command;

import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.state.StateField;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.SynaxisCodecs;
import com.brabefen.synaxis.foundation.ui.session.UiCommandResult;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class CommandRegistry {
    private final Map<ResourceLocation, Entry<?>> entries = new HashMap<>();

    public <T> void register(CommandKey<T> key, Handler<T> handler) {
        // putIfAbsent keeps the first registration for an id, and a second registration with the
        // same id throws.
        if (entries.putIfAbsent(key.id(), new Entry<>(key, handler)) != null) {
            throw new IllegalStateException("Duplicate command " + key.id());
        }
    }

    public <T> void registerSetField(CommandKey<T> command, StateKey<T> key) {
        register(command, (context, value) -> {
            // The editability check runs before the write, so a refused field is never changed.
            context.requireEditable(key);
            context.blockEntity().state().set(key, value);
        });
    }

    public UiCommandResult execute(Context context, ResourceLocation commandId, byte[] data) {
        Entry<?> entry = entries.get(commandId);
        // An unknown id is reported as a rejection rather than thrown.
        if (entry == null) {
            return UiCommandResult.rejected("Unknown command " + commandId);
        }
        // Decoding happens inside Entry.run, so a runtime failure while decoding is also reported
        // as a rejection.
        try {
            entry.run(context, data);
            return UiCommandResult.ok();
        } catch (RuntimeException refused) {
            // When the exception has no message, its simple class name is used so the rejection
            // always has text.
            return UiCommandResult.rejected(refused.getMessage() == null ? refused.getClass().getSimpleName() : refused.getMessage());
        }
    }

    @FunctionalInterface
    public interface Handler<T> {
        void handle(Context context, T value);
    }

    public record Context(NetworkBlockEntity blockEntity, ServerPlayer player) {
        public void requireEditable(StateKey<?> key) {
            // A key missing from the schema counts as not editable.
            if (!blockEntity.state().schema().field(key).map(StateField::editable).orElse(false)) {
                throw new IllegalStateException("State field " + key.id() + " is not editable");
            }
        }
    }

    private record Entry<T>(CommandKey<T> key, Handler<T> handler) {
        void run(Context context, byte[] data) {
            handler.handle(context, SynaxisCodecs.fromBytes(key.codec(), data));
        }
    }
}
