package com.brabefen.synaxis.foundation.state;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * One declared field: where its value lives (getter and setter), whether it is saved, whether
 * commands may edit it, which clients receive it and which values it accepts.
 */
public final class StateField<T> {
    private final StateKey<T> key;
    private final boolean persistent;
    private final boolean editable;
    private final Set<SyncTarget> targets;
    private final SyncApplyMode applyMode;
    private final Predicate<T> validator;
    private final Supplier<T> getter;
    private final Consumer<T> setter;

    private StateField(Builder<T> builder) {
        this.key = builder.key;
        this.persistent = builder.persistent;
        this.editable = builder.editable;
        this.targets = Set.copyOf(builder.targets);
        this.applyMode = builder.applyMode;
        this.validator = builder.validator;
        this.getter = builder.getter;
        this.setter = builder.setter;
    }

    public StateKey<T> key() {
        return key;
    }

    public boolean persistent() {
        return persistent;
    }

    public boolean editable() {
        return editable;
    }

    public boolean readOnly() {
        return setter == null;
    }

    public boolean syncsTo(SyncTarget target) {
        return targets.contains(target);
    }

    public SyncApplyMode applyMode() {
        return applyMode;
    }

    public boolean accepts(T value) {
        return validator.test(value);
    }

    T get() {
        T value = getter.get();
        return value == null ? key.fallback() : value;
    }

    void set(T value) {
        setter.accept(value);
    }

    /**
     * Declares a field; bind or readOnly ends the declaration. A field never bound keeps its value
     * itself, starting at the key's fallback.
     */
    public static final class Builder<T> {
        private final StateSchema.Builder schema;
        private final StateKey<T> key;
        private final Set<SyncTarget> targets = EnumSet.noneOf(SyncTarget.class);
        private boolean persistent;
        private boolean editable;
        private SyncApplyMode applyMode = SyncApplyMode.APPLY;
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

        /**
         * Several checks must all pass.
         */
        public Builder<T> validate(Predicate<T> check) {
            validator = validator.and(check);
            return this;
        }

        public StateSchema.Builder bind(Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return schema;
        }

        public StateSchema.Builder readOnly(Supplier<T> getter) {
            return bind(getter, null);
        }

        StateField<T> build() {
            if (getter == null) {
                Object[] holder = {key.fallback()};
                @SuppressWarnings("unchecked")
                Supplier<T> own = () -> (T) holder[0];
                bind(own, value -> holder[0] = value);
            }
            return new StateField<>(this);
        }
    }
}
