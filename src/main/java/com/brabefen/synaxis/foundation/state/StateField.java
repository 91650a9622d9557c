/*
 * Describes one piece of block state: its key, whether it is saved and editable, which sync
 * targets receive it, how synced values are applied, a validator, and the getter and setter that
 * reach the real storage. Fields are made through a Builder obtained from
 * StateSchema.Builder.field. bind or readOnly ends the chain and returns the schema builder, and
 * StateSchema.build later calls build on each field builder. A field that was never bound gets its
 * own holder, initialised to the key's fallback.
 */
package com.brabefen.synaxis.foundation.state;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

public record StateField<T>(
        StateKey<T> key,
        boolean persistent,
        boolean editable,
        Set<SyncTarget> targets,
        SyncApplyMode applyMode,
        Predicate<T> validator,
        Supplier<T> getter,
        Consumer<T> setter
) {
    /**
     * A field bound with readOnly has a null setter; StateStore then rejects set for it and stores
     * synced values for it as replicas.
     */
    public boolean readOnly() {
        return setter == null;
    }

    public boolean syncsTo(SyncTarget target) {
        return targets.contains(target);
    }

    public boolean accepts(T value) {
        return validator.test(value);
    }

    /**
     * A null from the getter is replaced by the key's fallback, so callers always get a value
     * unless the fallback itself is null.
     */
    T get() {
        T value = getter.get();
        return value == null ? key.fallback() : value;
    }

    public static final class Builder<T> {
        private final StateSchema.Builder schema;
        private final StateKey<T> key;
        /**
         * The EnumSet keeps targets unique, and build copies it with Set.copyOf so the built
         * field's set cannot change.
         */
        private final Set<SyncTarget> targets = EnumSet.noneOf(SyncTarget.class);
        private boolean persistent;
        private boolean editable;
        private SyncApplyMode applyMode = SyncApplyMode.APPLY;
        /**
         * The validator starts by accepting everything, and each validate call ANDs in another
         * check, so every added check must pass.
         */
        private Predicate<T> validator = value -> true;
        private Supplier<T> getter;
        private Consumer<T> setter;

        Builder(StateSchema.Builder schema, StateKey<T> key) {
            this.schema = schema;
            this.key = key;
        }

        public Builder<T> persistent() {
            persistent = true;
            return this;
        }

        /**
         * persistent and runtime overwrite each other, so the last call wins; the default is
         * runtime.
         */
        public Builder<T> runtime() {
            persistent = false;
            return this;
        }

        public Builder<T> editable() {
            editable = true;
            return this;
        }

        public Builder<T> sync(SyncTarget target) {
            targets.add(target);
            return this;
        }

        public Builder<T> syncApply(SyncApplyMode mode) {
            applyMode = mode;
            return this;
        }

        public Builder<T> validate(Predicate<T> check) {
            validator = validator.and(check);
            return this;
        }

        /**
         * Returns the schema builder rather than this field builder, so the next field can be
         * declared in the same chain.
         */
        public StateSchema.Builder bind(Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return schema;
        }

        public StateSchema.Builder readOnly(Supplier<T> getter) {
            return bind(getter, null);
        }

        StateField<T> build() {
            // An unbound field gets its own AtomicReference starting at the fallback, so get and
            // set work without outside storage.
            if (getter == null) {
                AtomicReference<T> own = new AtomicReference<>(key.fallback());
                bind(own::get, own::set);
            }
            return new StateField<>(key, persistent, editable, Set.copyOf(targets), applyMode, validator, getter, setter);
        }
    }
}
