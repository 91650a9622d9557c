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
        return (root, blockEntity, subscriptions) -> LdLibStateBindings.observe(subscriptions, blockEntity, key, value -> {
            boolean shown = predicate.test(value);
            forEachWithId(root, targets, element -> {
                element.setVisible(shown);
                element.setDisplay(shown);
            });
        });
    }

    private static void forEachWithId(UIElement element, List<String> ids, java.util.function.Consumer<UIElement> action) {
        if (ids.contains(element.getId())) {
            action.accept(element);
        }
        element.getChildren().forEach(child -> forEachWithId(child, ids, action));
    }
}
