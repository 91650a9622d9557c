/*
 * Holds the live values of one schema's fields, tracks which synced fields changed, and moves
 * values to and from network bytes and NBT. set validates the value and writes it through the
 * field's setter; markDirty then queues the id, calls onChange and notifies listeners.
 * drainDirtyFields hands the queued fields to encodeFields at most once per game time value. On
 * receipt, applySynced and readClientFields decode each value and either write it through the
 * setter or, for read-only and REPLICA_ONLY fields, keep it in a replica map that get prefers.
 * readPersistent loads saved values through setters and fires no listeners.
 */
package com.brabefen.synaxis.foundation.state;

import com.brabefen.synaxis.foundation.network.EncodedFieldDelta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class StateStore {
    private static final String TAG = "state";

    private final StateSchema schema;
    private final Consumer<StateField<?>> onChange;
    /**
     * Holds values received for fields that cannot or must not be set locally; once an id is in
     * this map, get returns the stored value instead of calling the getter.
     */
    private final Map<ResourceLocation, Object> replicas = new HashMap<>();
    /**
     * A LinkedHashSet keeps the order in which fields were first marked and ignores repeat marks,
     * so a field changed three times before a drain is sent once.
     */
    private final Set<ResourceLocation> dirty = new LinkedHashSet<>();
    /**
     * The per-field listener lists are copy-on-write, so a listener can unsubscribe during
     * notification without breaking the iteration.
     */
    private final Map<ResourceLocation, List<Consumer<Object>>> listeners = new HashMap<>();
    /**
     * MIN_VALUE means nothing has been drained yet, so the first drain at any real game time goes
     * through.
     */
    private long lastDrain = Long.MIN_VALUE;

    public StateStore(StateSchema schema, Consumer<StateField<?>> onChange) {
        this.schema = schema;
        this.onChange = onChange;
    }

    public StateSchema schema() {
        return schema;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(StateKey<T> key) {
        StateField<T> field = require(key);
        // Replica values take priority over the getter: a read-only field that received 5 reads 5
        // even if its getter returns 3.
        return replicas.containsKey(key.id()) ? (T) replicas.get(key.id()) : field.get();
    }

    public <T> void set(StateKey<T> key, T value) {
        StateField<T> field = require(key);
        if (field.readOnly()) {
            throw new IllegalStateException("State field " + key.id() + " is read-only");
        }
        if (!field.accepts(value)) {
            throw new IllegalArgumentException("Invalid value for " + key.id() + ": " + value);
        }
        // The setter runs before markDirty, so listeners notified there already read the new
        // value.
        field.setter().accept(value);
        markDirty(key);
    }

    /**
     * Unknown keys are ignored silently. Fields with no sync target are not queued, but they still
     * trigger onChange and listeners.
     */
    public void markDirty(StateKey<?> key) {
        schema.field(key.id()).ifPresent(field -> {
            if (!field.targets().isEmpty()) {
                dirty.add(key.id());
            }
            onChange.accept(field);
            notify(field);
        });
    }

    @SuppressWarnings("unchecked")
    public <T> Runnable listen(StateKey<T> key, Consumer<T> listener) {
        Consumer<Object> wrapped = value -> listener.accept((T) value);
        List<Consumer<Object>> list = listeners.computeIfAbsent(key.id(), id -> new CopyOnWriteArrayList<>());
        list.add(wrapped);
        return () -> list.remove(wrapped);
    }

    public List<StateField<?>> drainDirtyFields(long gameTime) {
        // A second call with the same gameTime returns an empty list even if new fields were
        // marked; those fields stay queued for a later drain.
        if (gameTime == lastDrain || dirty.isEmpty()) {
            return List.of();
        }
        lastDrain = gameTime;
        List<StateField<?>> drained = new ArrayList<>();
        // Ids are mapped back to fields through the schema, in the order they were first marked.
        dirty.forEach(id -> schema.field(id).ifPresent(drained::add));
        dirty.clear();
        return drained;
    }

    public List<EncodedFieldDelta> encodeFields(List<StateField<?>> fields, HolderLookup.Provider registries) {
        // Each field's current value, including any replica, is read through get and encoded with
        // the key's codec.
        return fields.stream().map(this::encode).toList();
    }

    public void applySynced(List<EncodedFieldDelta> deltas, HolderLookup.Provider registries) {
        for (EncodedFieldDelta delta : deltas) {
            // Deltas whose ids are not in this schema are skipped.
            schema.field(delta.fieldId()).ifPresent(field -> receive(field, delta.data()));
        }
    }

    public void writeClientFields(CompoundTag tag, HolderLookup.Provider registries, Predicate<StateField<?>> include) {
        CompoundTag fields = new CompoundTag();
        // Values are keyed by the id's string form inside one "state" compound, which replaces any
        // existing "state" entry in tag.
        schema.fields().stream().filter(include).forEach(field -> fields.put(field.key().id().toString(), tagOf(field)));
        tag.put(TAG, fields);
    }

    public void writePersistent(CompoundTag tag, HolderLookup.Provider registries, Predicate<StateKey<?>> include) {
        // Persistent writes reuse the client format, filtered to persistent fields the caller
        // includes, so both formats end up under the same key.
        writeClientFields(tag, registries, field -> field.persistent() && include.test(field.key()));
    }

    public void readClientFields(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag fields = tag.getCompound(TAG);
        for (String id : fields.getAllKeys()) {
            ResourceLocation fieldId = ResourceLocation.tryParse(id);
            if (fieldId != null) {
                // Unparsable ids and ids outside the schema are skipped, and receive drops any
                // value that fails to decode.
                schema.field(fieldId).ifPresent(field -> receive(field, fields.get(id)));
            }
        }
    }

    public void readPersistent(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag fields = tag.getCompound(TAG);
        for (StateField<?> field : schema.fields()) {
            String id = field.key().id().toString();
            // Read-only fields are never loaded here because they have no setter, and fields
            // missing from the tag keep their current value.
            if (field.persistent() && !field.readOnly() && fields.contains(id)) {
                load(field, fields.get(id));
            }
        }
    }

    private <T> void load(StateField<T> field, Tag tag) {
        // Decoding errors and values rejected by the validator are both dropped without any
        // notice.
        SynaxisCodecs.fromTag(field.key().codec(), tag).result().filter(field::accepts).ifPresent(field.setter());
    }

    private <T> Tag tagOf(StateField<T> field) {
        return SynaxisCodecs.toTag(field.key().codec(), get(field.key()));
    }

    private <T> EncodedFieldDelta encode(StateField<T> field) {
        return new EncodedFieldDelta(field.key().id(), SynaxisCodecs.toBytes(field.key().codec(), get(field.key())));
    }

    /**
     * If decoding throws IllegalArgumentException, only this field is skipped; the other deltas in
     * the batch are still applied.
     */
    private <T> void receive(StateField<T> field, byte[] data) {
        T value;
        try {
            value = SynaxisCodecs.fromBytes(field.key().codec(), data);
        } catch (IllegalArgumentException malformed) {
            return;
        }
        receive(field, Optional.of(value));
    }

    private <T> void receive(StateField<T> field, Tag tag) {
        receive(field, SynaxisCodecs.fromTag(field.key().codec(), tag).result());
    }

    private <T> void receive(StateField<T> field, Optional<T> value) {
        value.ifPresent(received -> {
            // Received values skip the validator. They go to the replica map for read-only or
            // REPLICA_ONLY fields and through the setter otherwise.
            if (field.readOnly() || field.applyMode() == SyncApplyMode.REPLICA_ONLY) {
                replicas.put(field.key().id(), received);
            } else {
                field.setter().accept(received);
            }
            // Listeners fire, but the field is not marked dirty, so a received value is not queued
            // to be sent back out.
            notify(field);
        });
    }

    private void notify(StateField<?> field) {
        List<Consumer<Object>> list = listeners.get(field.key().id());
        if (list != null) {
            // The value is read once through get, so replicas are honoured and every listener
            // receives the same object.
            Object value = get(field.key());
            list.forEach(listener -> listener.accept(value));
        }
    }

    /**
     * Unknown keys throw IllegalArgumentException here, unlike in markDirty, which ignores them.
     */
    private <T> StateField<T> require(StateKey<T> key) {
        return schema.field(key).orElseThrow(() -> new IllegalArgumentException("Unknown state field " + key.id()));
    }
}
