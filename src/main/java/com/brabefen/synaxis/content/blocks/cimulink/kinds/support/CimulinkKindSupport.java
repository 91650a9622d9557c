/*
 * Produces CimulinkEndpointBlockKind values from a config reader plus three hooks, which fill the
 * state schema, the command registry and the UI schema for a given block entity. The settings
 * overload turns a list of Setting records into all three hooks at once. As a result, each
 * setting's state key, set command and screen field come from one record and stay matched.
 * stateless kinds read the component type's default config and add nothing else. Every overload
 * ends in the private Kind record, which only forwards each interface call to the stored reader or
 * hook.
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds.support;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointRuntimeBinding;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.state.SyncTarget;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Builds endpoint kinds from a config read from block state and hooks defining that state, its commands and screen. */
public final class CimulinkKindSupport {
    /** For kinds that may serve in a physics-control network: any domain, no work around the step. */
    public static final EndpointRuntimeBinding PHYSICS_CONTROL_BINDING = new EndpointRuntimeBinding() {
    };

    private CimulinkKindSupport() {
    }

    /**
     * Takes the block entity first and the builder or registry to fill second, so a hook can shape
     * its definitions per entity.
     */
    public interface Hook<T> extends BiConsumer<CimulinkEndpointBlockEntity, T> {
    }

    /**
     * Resolves the path in the default minecraft namespace, so "block/stone" gives
     * minecraft:block/stone.
     */
    public static ResourceLocation minecraftTexture(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    /**
     * Uses EndpointRuntimeBinding.NONE, unlike the settings overload, which uses
     * PHYSICS_CONTROL_BINDING.
     */
    public static CimulinkEndpointBlockKind configurable(String id, String displayName, ResourceLocation texture,
            ComponentTypeId componentType, Function<CimulinkEndpointBlockEntity, ComponentConfig> config,
            Hook<StateSchema.Builder> state, Hook<CommandRegistry> commands, Hook<UiSchema.Builder> ui) {
        return configurable(id, displayName, texture, componentType, EndpointRuntimeBinding.NONE, config, state, commands, ui);
    }

    public static CimulinkEndpointBlockKind configurable(String id, String displayName, ResourceLocation texture,
            ComponentTypeId componentType, EndpointRuntimeBinding binding,
            Function<CimulinkEndpointBlockEntity, ComponentConfig> config,
            Hook<StateSchema.Builder> state, Hook<CommandRegistry> commands, Hook<UiSchema.Builder> ui) {
        // The hooks are only stored here. They run later, each time the kind is asked to define
        // state, commands or UI for an entity.
        return new Kind(id, displayName, texture, componentType, binding, config, state, commands, ui);
    }

    /** A physics-control kind whose state is the given settings, in one group of its control page. */
    public static CimulinkEndpointBlockKind configurable(String id, String displayName, ResourceLocation texture,
            ComponentTypeId componentType, Function<CimulinkEndpointBlockEntity, ComponentConfig> config,
            Setting<?>... settings) {
        // All three hooks capture the same settings array. Each setting therefore binds its state
        // field, registers its set command and adds its screen field, in array order. Passing no
        // settings still creates the control page and an empty settings group.
        return configurable(id, displayName, texture, componentType, PHYSICS_CONTROL_BINDING, config,
                (entity, schema) -> Arrays.stream(settings).forEach(setting -> setting.bind(entity, schema)),
                (entity, commands) -> Arrays.stream(settings).forEach(setting -> setting.register(commands)),
                (entity, ui) -> {
                    UiSchema.GroupBuilder group = ui.page("control", SynaxisUiText.text("common.page.control"))
                            .group("settings", SynaxisUiText.text("cimulink.common.group.settings"));
                    for (Setting<?> setting : settings) {
                        // Each call appends to the group, and the chain's result becomes the
                        // builder for the next setting, so screen fields follow the order in which
                        // the settings were given.
                        group = setting.field().apply(group).label(setting.label()).command(setting.command());
                    }
                });
    }

    /** Its config is the component's default. */
    public static CimulinkEndpointBlockKind stateless(String id, String displayName, ResourceLocation texture,
            ComponentTypeId componentType) {
        // The registry is queried on every config read rather than once at creation. The three
        // hooks do nothing, so the block gets no state, commands or screen fields of its own.
        return configurable(id, displayName, texture, componentType,
                entity -> CimulinkWorldRuntimes.componentRegistry().require(componentType).defaultConfig(),
                (entity, schema) -> { }, (entity, commands) -> { }, (entity, ui) -> { });
    }

    /** Stores an enum by name; an unknown name reads as the fallback. */
    public static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type, E fallback) {
        // Decoding scans the constants for an exact, case-sensitive name match, so a removed or
        // renamed constant loads as the fallback instead of failing. Encoding writes Enum.name().
        return Codec.STRING.xmap(name -> Arrays.stream(type.getEnumConstants())
                .filter(constant -> constant.name().equals(name)).findFirst().orElse(fallback), Enum::name);
    }

    /** A whole number from min to max, kept in a double field so the screen edits it as a number. */
    public static Predicate<Double> wholeBetween(int min, int max) {
        // rint rejects fractions. For wholeBetween(1, 8), 3.0 and 8.0 pass, but 3.5 fails (rint
        // gives 4.0) and so does 9.0. Null is rejected before it is unboxed.
        return value -> value != null && value == Math.rint(value) && value >= min && value <= max;
    }

    /**
     * A persistent, editable config field synced to the screen: key cimulink/path, its set command
     * (the last part of the path prefixed by set_), check, label and screen field.
     */
    public record Setting<T>(StateKey<T> key, CommandKey<T> command, Predicate<T> check, Component label,
            Function<UiSchema.GroupBuilder, UiSchema.FieldBuilder> field) {

        public static Setting<Double> number(String path, double fallback, Predicate<Double> check, Component label) {
            StateKey<Double> key = StateKey.doubleKey(Synaxis.id("cimulink/" + path), fallback);
            return new Setting<>(key, setter(path, key), check, label, group -> group.number(key));
        }

        public static <E extends Enum<E>> Setting<E> option(String path, Class<E> type, E fallback, Component label) {
            StateKey<E> key = StateKey.codec(Synaxis.id("cimulink/" + path), enumCodec(type, fallback), fallback);
            // The codec already maps unknown names to the fallback, so the only check left is that
            // a value is present.
            return new Setting<>(key, setter(path, key), Objects::nonNull, label, group -> group.option(key, type));
        }

        private static <T> CommandKey<T> setter(String path, StateKey<T> key) {
            // lastIndexOf gives -1 when the path has no slash, so last is 0 and the whole path
            // gets the prefix. For example, "mode" gives cimulink/set_mode, while "gate/mode"
            // (last = 5) gives cimulink/gate/set_mode.
            int last = path.lastIndexOf('/') + 1;
            return CommandKey.fromState(Synaxis.id("cimulink/" + path.substring(0, last) + "set_" + path.substring(last)), key);
        }

        void bind(CimulinkEndpointBlockEntity entity, StateSchema.Builder schema) {
            // The field is declared persistent, editable, synced to the UI and checked by check,
            // and bindConfig ties it to this setting's key.
            entity.bindConfig(schema.field(key).persistent().editable().sync(SyncTarget.UI).validate(check), key);
        }

        void register(CommandRegistry commands) {
            // Pairs the set command with the same key that bind declared, so the command edits
            // that state field.
            commands.registerSetField(command, key);
        }
    }

    /**
     * Keeps a kind's parts as passed to configurable. config and the three define methods hand the
     * entity to the stored reader or hook and add no logic of their own, and binding ignores the
     * entity.
     */
    private record Kind(String id, String displayName, ResourceLocation texture, ComponentTypeId componentType,
            EndpointRuntimeBinding runtimeBinding, Function<CimulinkEndpointBlockEntity, ComponentConfig> reader,
            Hook<StateSchema.Builder> state, Hook<CommandRegistry> commands, Hook<UiSchema.Builder> ui)
            implements CimulinkEndpointBlockKind {
        @Override
        public ComponentConfig config(CimulinkEndpointBlockEntity entity) {
            return reader.apply(entity);
        }

        @Override
        public EndpointRuntimeBinding binding(CimulinkEndpointBlockEntity entity) {
            return runtimeBinding;
        }

        @Override
        public void defineState(CimulinkEndpointBlockEntity entity, StateSchema.Builder builder) {
            state.accept(entity, builder);
        }

        @Override
        public void defineCommands(CimulinkEndpointBlockEntity entity, CommandRegistry registry) {
            commands.accept(entity, registry);
        }

        @Override
        public void defineUi(CimulinkEndpointBlockEntity entity, UiSchema.Builder builder) {
            ui.accept(entity, builder);
        }
    }
}
