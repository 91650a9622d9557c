/*
 * Per-block strategy that a CimulinkEndpointBlock hands to its block entity. It supplies an id, a
 * display name, a texture, a component type and a config read from the entity. By default the
 * definition is built from these plus the registry schema and UI hints, the binding is NONE, and
 * the state, command, UI and tick hooks do nothing.
 */
package com.brabefen.synaxis.content.blocks.cimulink;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointDefinition;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointRuntimeBinding;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointUiHints;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.ui.UiSchema;

import net.minecraft.resources.ResourceLocation;

public interface CimulinkEndpointBlockKind {

    String id();

    String displayName();

    ResourceLocation texture();

    ComponentTypeId componentType();

    ComponentConfig config(CimulinkEndpointBlockEntity entity);

    default EndpointUiHints uiHints() {
        return EndpointUiHints.EMPTY;
    }

    default EndpointRuntimeBinding binding(CimulinkEndpointBlockEntity entity) {
        return EndpointRuntimeBinding.NONE;
    }

    default EndpointDefinition definition(CimulinkEndpointBlockEntity entity) {
        // config(entity) is read once, so the definition and the schema requested for it are built
        // from the same config.
        ComponentConfig config = config(entity);
        return new EndpointDefinition(
                componentType(),
                config,
                CimulinkWorldRuntimes.componentRegistry().require(componentType()).schema(config),
                uiHints()
        );
    }

    default void defineState(CimulinkEndpointBlockEntity entity, StateSchema.Builder builder) {
    }

    default void defineCommands(CimulinkEndpointBlockEntity entity, CommandRegistry commands) {
    }

    default void defineUi(CimulinkEndpointBlockEntity entity, UiSchema.Builder ui) {
    }

    default void serverTick(CimulinkEndpointBlockEntity entity) {
    }
}
