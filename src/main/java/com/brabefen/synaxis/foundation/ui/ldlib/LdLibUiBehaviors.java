/*
 * Provides a behaviour that shows or hides elements by id, according to a predicate on a state
 * value.
 */
package com.brabefen.synaxis.foundation.ui.ldlib;

import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.List;
import java.util.function.Predicate;

public final class LdLibUiBehaviors {
    private LdLibUiBehaviors() {
    }

    public static <T> UiSchema.Behavior showWhen(StateKey<T> key, Predicate<T> predicate, String... ids) {
        List<String> targets = List.of(ids);
        // Re-evaluated on the current value and on every change; every matching element in the
        // tree switches together, both visibility and display.
        return (root, blockEntity, subscriptions) -> LdLibStateBindings.observe(subscriptions, blockEntity, key, value -> show(root, targets, predicate.test(value)));
    }

    private static void show(UIElement element, List<String> ids, boolean shown) {
        if (ids.contains(element.getId())) {
            element.setVisible(shown).setDisplay(shown);
        }
        element.getChildren().forEach(child -> show(child, ids, shown));
    }
}
