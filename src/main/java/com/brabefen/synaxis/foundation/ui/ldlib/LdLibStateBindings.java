/*
 * Binds a consumer to one state key: it is called at once with the current value, then on each
 * change until the bag closes.
 */
package com.brabefen.synaxis.foundation.ui.ldlib;

import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.state.StateKey;

import java.util.function.Consumer;

public final class LdLibStateBindings {
    private LdLibStateBindings() {
    }

    public static <T> void observe(UiSubscriptionBag subscriptions, NetworkBlockEntity blockEntity, StateKey<T> key, Consumer<T> consumer) {
        consumer.accept(blockEntity.getState(key));
        subscriptions.add(blockEntity.state().listen(key, consumer));
    }
}
