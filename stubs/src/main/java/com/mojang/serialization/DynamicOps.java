// Stand-in for DataFixerUpper's DynamicOps.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);
}
