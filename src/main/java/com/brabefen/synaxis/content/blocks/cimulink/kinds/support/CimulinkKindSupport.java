package com.brabefen.synaxis.content.blocks.cimulink.kinds.support;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointRuntimeBinding;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.state.SyncTarget;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.mojang.serialization.Codec;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds endpoint kinds from their parts: a config read from block state, and the hooks that
 * define that state, its commands and the control page.
 */
public final class CimulinkKindSupport {
    /**
     * For kinds that may serve in a physics-control network: they run in every execution domain
     * and need no work around the circuit step.
     */
    public static final EndpointRuntimeBinding PHYSICS_CONTROL_BINDING = new EndpointRuntimeBinding() {
    };

    private CimulinkKindSupport() {
    }

    public static ResourceLocation minecraftTexture(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    public static CimulinkEndpointBlockKind configurable(
            String id,
            String displayName,
            ResourceLocation texture,
            ComponentTypeId componentType,
            Function<CimulinkEndpointBlockEntity, ? extends ComponentConfig> config,
            BiConsumer<CimulinkEndpointBlockEntity, StateSchema.Builder> state,
            BiConsumer<CimulinkEndpointBlockEntity, CommandRegistry> commands,
            BiConsumer<CimulinkEndpointBlockEntity, UiSchema.Builder> ui
    ) {
        return configurable(id, displayName, texture, componentType, EndpointRuntimeBinding.NONE, config, state, commands, ui);
    }

    public static CimulinkEndpointBlockKind configurable(
            String id,
            String displayName,
            ResourceLocation texture,
            ComponentTypeId componentType,
            EndpointRuntimeBinding binding,
            Function<CimulinkEndpointBlockEntity, ? extends ComponentConfig> config,
            BiConsumer<CimulinkEndpointBlockEntity, StateSchema.Builder> state,
            BiConsumer<CimulinkEndpointBlockEntity, CommandRegistry> commands,
            BiConsumer<CimulinkEndpointBlockEntity, UiSchema.Builder> ui
    ) {
        return new Kind(id, displayName, texture, componentType, binding, config, state, commands, ui);
    }

    /**
     * A kind without state of its own: its config is the component's default.
     */
    public static CimulinkEndpointBlockKind stateless(
            String id,
            String displayName,
            ResourceLocation texture,
            ComponentTypeId componentType
    ) {
        return configurable(id, displayName, texture, componentType,
                entity -> CimulinkWorldRuntimes.componentRegistry().require(componentType).defaultConfig(),
                (entity, schema) -> { }, (entity, commands) -> { }, (entity, ui) -> { });
    }

    /**
     * Stores an enum by name; an unknown name reads as the fallback.
     */
    public static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type, E fallback) {
        return Codec.STRING.xmap(name -> {
            for (E constant : type.getEnumConstants()) {
                if (constant.name().equals(name)) {
                    return constant;
                }
            }
            return fallback;
        }, Enum::name);
    }

    /**
     * Binds key as a persistent, editable config field synced to the screen and checked by check.
     */
    public static <T> void configField(
            CimulinkEndpointBlockEntity entity,
            StateSchema.Builder schema,
            StateKey<T> key,
            Predicate<T> check
    ) {
        entity.bindConfig(schema.field(key).persistent().editable().sync(SyncTarget.UI).validate(check), key);
    }

    /**
     * A whole number from min to max, held in a double field so the screen edits it as a number.
     */
    public static Predicate<Double> wholeBetween(int min, int max) {
        return value -> value != null && value == Math.rint(value) && value >= min && value <= max;
    }

    /**
     * Passes any non-null value, as enum fields need since their codec already limits them.
     */
    public static <T> Predicate<T> present() {
        return value -> value != null;
    }

    private record Kind(
            String id,
            String displayName,
            ResourceLocation texture,
            ComponentTypeId componentType,
            EndpointRuntimeBinding runtimeBinding,
            Function<CimulinkEndpointBlockEntity, ? extends ComponentConfig> configReader,
            BiConsumer<CimulinkEndpointBlockEntity, StateSchema.Builder> state,
            BiConsumer<CimulinkEndpointBlockEntity, CommandRegistry> commands,
            BiConsumer<CimulinkEndpointBlockEntity, UiSchema.Builder> ui
    ) implements CimulinkEndpointBlockKind {
        @Override
        public ComponentConfig config(CimulinkEndpointBlockEntity entity) {
            return configReader.apply(entity);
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
