// Stand-in for DataFixerUpper's DataResult.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.*;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * Errors here never carry a partial result, unlike DataFixerUpper's DataResult, which can keep
     * one next to the message.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> errorMessage() {
        return error == null ? Optional.empty() : Optional.of(error.get());
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error.get());
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
        return error == null ? function.apply(value) : (DataResult<U>) this;
    }
}
