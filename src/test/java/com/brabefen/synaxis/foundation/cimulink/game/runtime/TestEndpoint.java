/*
 * A CimulinkEndpoint record for tests that places a builtin component at a block position in a
 * stub ServerLevel. The factories give a real constant and a greater-than comparator, each with a
 * fresh random id. address attaches whatever physics body is found at the position. definition
 * derives the port schema from the world runtimes' component registry, so the component type must
 * be registered there.
 */
package com.brabefen.synaxis.foundation.cimulink.game.runtime;

import com.brabefen.synaxis.foundation.cimulink.core.component.*;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.*;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.*;
import com.brabefen.synaxis.foundation.physics.SynaxisPhysics;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** An endpoint as the block entities are one: a block in a level running a builtin component. */
public record TestEndpoint(EndpointId id, ServerLevel level, BlockPos pos, String displayName, ComponentTypeId type,
                           ComponentConfig config, EndpointRuntimeBinding binding) implements CimulinkEndpoint {
    public static ServerLevel newLevel(Map<String, CompoundTag> disk) {
        // Saved data goes into the given map, so levels built on the same map share it.
        return new ServerLevel(new MinecraftServer(), new DimensionDataStorage(disk, null));
    }

    public static TestEndpoint constant(ServerLevel level, BlockPos pos, double value) {
        // Tests only read this constant through its "out" port.
        return new TestEndpoint(EndpointId.random(), level, pos, "Constant", RealConstantComponent.ID, new RealConstantConfig(value),
            EndpointRuntimeBinding.NONE);
    }

    /** out = a > b */
    public static TestEndpoint comparator(ServerLevel level, BlockPos pos, EndpointRuntimeBinding binding) {
        // Input "b" is left unlinked in the tests and defaults to 0, so out is true whenever a is
        // above 0.
        return new TestEndpoint(EndpointId.random(), level, pos, "Comparator", RealComparatorComponent.ID,
            new RealComparatorConfig(ComparisonMode.GREATER_THAN, 0.0), binding);
    }

    @Override
    public EndpointAddress address() {
        // An endpoint inside a physics sub-level's block range gets that body's id in its address.
        return EndpointAddress.of(level, pos).withBody(SynaxisPhysics.bodyAt(level, pos));
    }

    @Override
    public EndpointDefinition definition() {
        // The schema is rebuilt from the config on every call.
        return new EndpointDefinition(type, config, CimulinkWorldRuntimes.componentRegistry().require(type).schema(config), null);
    }
}
