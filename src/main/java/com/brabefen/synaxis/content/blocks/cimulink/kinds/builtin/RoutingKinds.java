/*
 * Declares four endpoint kinds, each with a vanilla block texture. Mux2, Compose Vec3 and Split
 * Vec3 are built with stateless, giving only an id, a name, a texture and a component id. Vector
 * Adapter has one mode setting, defaulting to VEC3_TO_QUATERNION, which its config lambda reads
 * from the entity into a VectorAdapterConfig.
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport.Setting;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ComposeVec3Component;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.Mux2Component;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.SplitVec3Component;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.VectorAdapterComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.VectorAdapterConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.VectorAdapterMode;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

/**
 * Kinds that select, convert, join or split signals.
 */
public final class RoutingKinds {
    /**
     * stateless takes no config lambda and no settings, so nothing on the block changes how this
     * component is built.
     */
    public static final CimulinkEndpointBlockKind MUX2 = CimulinkKindSupport.stateless(
            "cimulink_mux2", "Mux2", CimulinkKindSupport.minecraftTexture("block/purpur_block"), Mux2Component.ID);

    /**
     * This must stay above VECTOR_ADAPTER. Static fields initialise in textual order, and that
     * kind's initializer uses ADAPTER_MODE by simple name, which Java permits only after its
     * declaration.
     */
    public static final Setting<VectorAdapterMode> ADAPTER_MODE = Setting.option("vector_adapter/mode",
            VectorAdapterMode.class, VectorAdapterMode.VEC3_TO_QUATERNION, SynaxisUiText.text("cimulink.common.field.mode"));

    public static final CimulinkEndpointBlockKind VECTOR_ADAPTER = CimulinkKindSupport.configurable(
            "cimulink_vector_adapter", "Vector Adapter", CimulinkKindSupport.minecraftTexture("block/prismarine_bricks"),
            VectorAdapterComponent.ID, entity -> new VectorAdapterConfig(entity.getState(ADAPTER_MODE.key())), ADAPTER_MODE);

    /**
     * Also built stateless: only an id, a display name, a texture and the component id.
     */
    public static final CimulinkEndpointBlockKind COMPOSE_VEC3 = CimulinkKindSupport.stateless(
            "cimulink_compose_vec3", "Compose Vec3", CimulinkKindSupport.minecraftTexture("block/amethyst_block"),
            ComposeVec3Component.ID);

    public static final CimulinkEndpointBlockKind SPLIT_VEC3 = CimulinkKindSupport.stateless(
            "cimulink_split_vec3", "Split Vec3", CimulinkKindSupport.minecraftTexture("block/calcite"), SplitVec3Component.ID);

    private RoutingKinds() {
    }
}
