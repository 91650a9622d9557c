// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    /**
     * Encodes through createNumeric, where the library's INT, LONG and DOUBLE call createInt,
     * createLong and createDouble, so here the ops pick the stored number type.
     */
    Codec<Integer> INT = Codec.<Number>of(DynamicOps::createNumeric, DynamicOps::getNumberValue).xmap(Number::intValue, n -> n);
    Codec<Long> LONG = Codec.<Number>of(DynamicOps::createNumeric, DynamicOps::getNumberValue).xmap(Number::longValue, n -> n);
    Codec<Double> DOUBLE = Codec.<Number>of(DynamicOps::createNumeric, DynamicOps::getNumberValue).xmap(Number::doubleValue, n -> n);
    Codec<String> STRING = of(DynamicOps::createString, DynamicOps::getStringValue);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return comapFlatMap(value -> DataResult.success(to.apply(value)), from);
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, DataResult<B>> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B value) {
                return self.encodeStart(ops, from.apply(value));
            }

            @Override
            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(to);
            }
        };
    }

    private static <A> Codec<A> of(PrimitiveEncoder<A> encoder, PrimitiveDecoder<A> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success(encoder.encode(ops, value));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }
        };
    }

    interface PrimitiveEncoder<A> {
        <T> T encode(DynamicOps<T> ops, A value);
    }

    interface PrimitiveDecoder<A> {
        <T> DataResult<A> decode(DynamicOps<T> ops, T input);
    }
}
