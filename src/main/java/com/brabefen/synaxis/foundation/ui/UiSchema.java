/*
 * Describes a block entity's settings screen as data: pages of groups of typed fields, behaviours
 * run after the widgets exist, and an optional screen factory that replaces the generated layout.
 * A fluent chain builds it. Builder.page gives a PageBuilder, group gives a GroupBuilder, and each
 * field method appends a Field and returns a FieldBuilder. That FieldBuilder edits the field and,
 * being a GroupBuilder, can append more fields to the same group. Pages and groups are matched by
 * id, so repeating an id reopens the existing entry and keeps its first title.
 */
package com.brabefen.synaxis.foundation.ui;

import com.brabefen.synaxis.foundation.blockentity.NetworkBlockEntity;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.ui.ldlib.UiSubscriptionBag;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public record UiSchema(List<Page> pages, List<Behavior> behaviors, Function<Player, ModularUI> screen) {
    /**
     * Picks the widget LdLibSchemaScreen builds; NUMBER, TOGGLE, TEXT and OPTION fields need the
     * key types their GroupBuilder methods require, because the screen casts by kind.
     */
    public enum Kind { NUMBER, TOGGLE, TEXT, OPTION, READONLY, ACTION }

    public record Page(String id, Component title, List<Group> groups) {
    }

    public record Group(String id, Component title, List<Field> fields) {
    }

    @FunctionalInterface
    public interface Behavior {
        void attach(UIElement root, NetworkBlockEntity blockEntity, UiSubscriptionBag subscriptions);
    }

    public static final class Field {
        private final Kind kind;
        private final StateKey<?> key;
        private final Class<? extends Enum<?>> optionType;
        /**
         * Insertion-ordered labels per enum constant; constants without an entry fall back to
         * their name.
         */
        private final Map<Enum<?>, Component> optionLabels = new LinkedHashMap<>();
        private String id;
        private Component label;
        private String format = "%s";
        private CommandKey<?> command;

        private Field(Kind kind, StateKey<?> key, Class<? extends Enum<?>> optionType) {
            this.kind = kind;
            this.key = key;
            this.optionType = optionType;
            // Defaults the id to the key's path; ACTION fields have no key, so their id stays null
            // until action sets it.
            this.id = key == null ? null : key.id().getPath();
        }

        public Kind kind() {
            return kind;
        }

        public StateKey<?> key() {
            return key;
        }

        public Class<? extends Enum<?>> optionType() {
            return optionType;
        }

        public Component optionLabel(Enum<?> value) {
            return optionLabels.getOrDefault(value, Component.literal(value.name()));
        }

        public String id() {
            return id;
        }

        public Component label() {
            // Without an explicit label, the id is shown as literal text.
            return label == null ? Component.literal(id) : label;
        }

        public String format() {
            return format;
        }

        public CommandKey<?> command() {
            return command;
        }
    }

    /**
     * Returns the first matching element, or else creates one and appends it; the list must be
     * mutable, as the ArrayLists inside Page and Group are.
     */
    private static <T> T findOrAdd(List<T> list, Predicate<T> match, Supplier<T> create) {
        return list.stream().filter(match).findFirst().orElseGet(() -> {
            T created = create.get();
            list.add(created);
            return created;
        });
    }

    public static final class Builder {
        private final List<Page> pages = new ArrayList<>();
        private final List<Behavior> behaviors = new ArrayList<>();
        private Function<Player, ModularUI> screen;

        public PageBuilder page(String id, Component title) {
            return new PageBuilder(findOrAdd(pages, page -> page.id().equals(id), () -> new Page(id, title, new ArrayList<>())));
        }

        public Builder behavior(Behavior behavior) {
            behaviors.add(behavior);
            return this;
        }

        public Builder screen(Function<Player, ModularUI> screen) {
            this.screen = screen;
            return this;
        }

        public UiSchema build() {
            // List.copyOf copies only the top-level lists; the page, group and field objects stay
            // shared with any builders still held.
            return new UiSchema(List.copyOf(pages), List.copyOf(behaviors), screen);
        }
    }

    public static final class PageBuilder {
        private final Page page;

        private PageBuilder(Page page) {
            this.page = page;
        }

        public GroupBuilder group(String id, Component title) {
            // Reopening a group by id appends further fields after the ones already there.
            return new GroupBuilder(findOrAdd(page.groups(), group -> group.id().equals(id), () -> new Group(id, title, new ArrayList<>())));
        }
    }

    public static class GroupBuilder {
        private final Group group;

        private GroupBuilder(Group group) {
            this.group = group;
        }

        public FieldBuilder number(StateKey<Double> key) {
            return add(Kind.NUMBER, key, null);
        }

        public FieldBuilder toggle(StateKey<Boolean> key) {
            return add(Kind.TOGGLE, key, null);
        }

        public FieldBuilder text(StateKey<String> key) {
            return add(Kind.TEXT, key, null);
        }

        public <E extends Enum<E>> FieldBuilder option(StateKey<E> key, Class<E> type) {
            return add(Kind.OPTION, key, type);
        }

        public FieldBuilder readonly(StateKey<?> key) {
            return add(Kind.READONLY, key, null);
        }

        public FieldBuilder action(String id) {
            // Action fields carry no state; without a command the button sends nothing.
            return add(Kind.ACTION, null, null).id(id);
        }

        private FieldBuilder add(Kind kind, StateKey<?> key, Class<? extends Enum<?>> optionType) {
            Field field = new Field(kind, key, optionType);
            group.fields().add(field);
            return new FieldBuilder(group, field);
        }
    }

    /**
     * Extending GroupBuilder lets a chain move on to the next field, so
     * group.number(a).label(x).toggle(b) puts both fields in one group.
     */
    public static final class FieldBuilder extends GroupBuilder {
        private final Field field;

        private FieldBuilder(Group group, Field field) {
            super(group);
            this.field = field;
        }

        public FieldBuilder id(String id) {
            field.id = id;
            return this;
        }

        public FieldBuilder label(Component label) {
            field.label = label;
            return this;
        }

        public FieldBuilder format(String format) {
            field.format = format;
            return this;
        }

        public FieldBuilder optionLabel(Enum<?> value, Component label) {
            field.optionLabels.put(value, label);
            return this;
        }

        public FieldBuilder command(CommandKey<?> command) {
            field.command = command;
            return this;
        }
    }
}
