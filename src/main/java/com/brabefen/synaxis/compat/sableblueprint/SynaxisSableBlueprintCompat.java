/*
 * Connects Synaxis to the Sable schematic blueprint API. register is called from common setup. It
 * maps fourteen networked block entity types to a single shared mapper and adds three blueprint
 * events, for joints, cimulink circuits and controller wires. A static flag turns repeated calls
 * into no-ops.
 */
package com.brabefen.synaxis.compat.sableblueprint;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.compat.sableblueprint.cimulink.CimulinkBlueprintEvent;
import com.brabefen.synaxis.compat.sableblueprint.controllerwire.ControllerWireBlueprintEvent;
import com.brabefen.synaxis.compat.sableblueprint.joint.JointBlueprintEvent;
import com.brabefen.synaxis.registry.SynaxisBlockEntities;

import dev.rew1nd.sableschematicapi.api.blueprint.SableBlueprintEventRegistry;
import dev.rew1nd.sableschematicapi.api.blueprint.SableBlueprintMapperRegistry;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class SynaxisSableBlueprintCompat {
    private static boolean registered;

    private SynaxisSableBlueprintCompat() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        // A single mapper instance is shared by every block entity type listed below.
        SynaxisNetworkBlockEntityBlueprintMapper mapper = new SynaxisNetworkBlockEntityBlueprintMapper();
        registerNetworkBlockEntities(mapper);
        SableBlueprintEventRegistry.register(new JointBlueprintEvent());
        SableBlueprintEventRegistry.register(new CimulinkBlueprintEvent());
        SableBlueprintEventRegistry.register(new ControllerWireBlueprintEvent());
        // The flag is set only after every registration call above has returned, so a throw
        // partway through leaves it false.
        registered = true;
        Synaxis.LOGGER.info("Registered Synaxis Sable Blueprint compatibility");
    }

    private static void registerNetworkBlockEntities(SynaxisNetworkBlockEntityBlueprintMapper mapper) {
        // Each get() resolves a deferred registry entry, so this must run after registration has
        // finished, as it does when reached through common setup.
        register(SynaxisBlockEntities.ANCHOR.get(), mapper);
        register(SynaxisBlockEntities.COMPACT_FLAP.get(), mapper);
        register(SynaxisBlockEntities.CONTROL_CHAIR.get(), mapper);
        register(SynaxisBlockEntities.TWEAKERMINAL.get(), mapper);
        register(SynaxisBlockEntities.DYNAMIC_REVOLUTE_MOTOR.get(), mapper);
        register(SynaxisBlockEntities.DYNAMIC_JOINT_MOTOR.get(), mapper);
        register(SynaxisBlockEntities.HYDRAULIC_LINEAR_ACTUATOR.get(), mapper);
        register(SynaxisBlockEntities.JET.get(), mapper);
        register(SynaxisBlockEntities.JET_RUDDER.get(), mapper);
        register(SynaxisBlockEntities.PROPELLER.get(), mapper);
        register(SynaxisBlockEntities.PROPELLER_BLADE.get(), mapper);
        register(SynaxisBlockEntities.KINETIC_RESISTOR.get(), mapper);
        register(SynaxisBlockEntities.CIMULINK_ENDPOINT.get(), mapper);
        register(SynaxisBlockEntities.CIRCUIT.get(), mapper);
    }

    /**
     * Thin wrapper that keeps the type list above to one line per type.
     */
    private static void register(BlockEntityType<?> type, SynaxisNetworkBlockEntityBlueprintMapper mapper) {
        SableBlueprintMapperRegistry.register(type, mapper);
    }
}
