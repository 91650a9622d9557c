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

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class UiSchema {
    private final List<Page> pages;
    private final List<Behavior> behaviors;
    private final Function<Player, ModularUI> screen;

    private UiSchema(List<Page> pages, List<Behavior> behaviors, Function<Player, ModularUI> screen) {
        this.pages = pages;
        this.behaviors = behaviors;
        this.screen = screen;
    }

    public Function<Player, ModularUI> screen() {
        return screen;
    }

    public List<Page> pages() {
        return pages;
    }

    public List<Behavior> behaviors() {
        return behaviors;
    }

    public enum Kind {
        NUMBER,
        TOGGLE,
        TEXT,
        OPTION,
        READONLY,
        ACTION
    }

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
        private final Map<Enum<?>, Component> optionLabels = new LinkedHashMap<>();
        private String id;
        private Component label;
        private String format = "%s";
        private CommandKey<?> command;

        private Field(Kind kind, StateKey<?> key, Class<? extends Enum<?>> optionType, String id) {
            this.kind = kind;
            this.key = key;
            this.optionType = optionType;
            this.id = id;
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
            return label == null ? Component.literal(id) : label;
        }

        public String format() {
            return format;
        }

        public CommandKey<?> command() {
            return command;
        }
    }

    public static final class Builder {
        private final List<Page> pages = new ArrayList<>();
        private final List<Behavior> behaviors = new ArrayList<>();
        private Function<Player, ModularUI> screen;

        public PageBuilder page(String id, Component title) {
            Page page = pages.stream().filter(existing -> existing.id().equals(id)).findFirst().orElseGet(() -> {
                Page created = new Page(id, title, new ArrayList<>());
                pages.add(created);
                return created;
            });
            return new PageBuilder(page);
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
            return new UiSchema(List.copyOf(pages), List.copyOf(behaviors), screen);
        }
    }

    public static final class PageBuilder {
        private final Page page;

        private PageBuilder(Page page) {
            this.page = page;
        }

        public GroupBuilder group(String id, Component title) {
            Group group = page.groups().stream().filter(existing -> existing.id().equals(id)).findFirst().orElseGet(() -> {
                Group created = new Group(id, title, new ArrayList<>());
                page.groups().add(created);
                return created;
            });
            return new GroupBuilder(group);
        }
    }

    public static class GroupBuilder {
        private final Group group;

        private GroupBuilder(Group group) {
            this.group = group;
        }

        public FieldBuilder number(StateKey<Double> key) {
            return add(new Field(Kind.NUMBER, key, null, key.id().getPath()));
        }

        public FieldBuilder toggle(StateKey<Boolean> key) {
            return add(new Field(Kind.TOGGLE, key, null, key.id().getPath()));
        }

        public FieldBuilder text(StateKey<String> key) {
            return add(new Field(Kind.TEXT, key, null, key.id().getPath()));
        }

        public <E extends Enum<E>> FieldBuilder option(StateKey<E> key, Class<E> type) {
            return add(new Field(Kind.OPTION, key, type, key.id().getPath()));
        }

        public FieldBuilder readonly(StateKey<?> key) {
            return add(new Field(Kind.READONLY, key, null, key.id().getPath()));
        }

        public FieldBuilder action(String id) {
            return add(new Field(Kind.ACTION, null, null, id));
        }

        private FieldBuilder add(Field field) {
            group.fields().add(field);
            return new FieldBuilder(group, field);
        }
    }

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
