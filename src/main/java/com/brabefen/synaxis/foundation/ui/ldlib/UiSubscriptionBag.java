/*
 * Collects unsubscribe callbacks for one UI tree and runs them all when its root is removed.
 */
package com.brabefen.synaxis.foundation.ui.ldlib;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.ArrayList;
import java.util.List;

public final class UiSubscriptionBag {
    private final List<Runnable> unsubscribers = new ArrayList<>();
    private boolean closed;

    public static UiSubscriptionBag attachTo(UIElement root) {
        UiSubscriptionBag bag = new UiSubscriptionBag();
        root.addRemoveListener(bag::close);
        return bag;
    }

    public void add(Runnable unsubscribe) {
        // After closing, late subscriptions are undone at once, so none outlive the screen.
        if (closed) {
            unsubscribe.run();
        } else {
            unsubscribers.add(unsubscribe);
        }
    }

    public void close() {
        closed = true;
        // A repeated close finds the list empty.
        unsubscribers.forEach(Runnable::run);
        unsubscribers.clear();
    }
}
