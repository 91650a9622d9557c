/*
 * Declares the mod's block entity types as static Registrate entries. Each entry ties an id to a
 * constructor reference and the blocks allowed to host it, and some also get a client renderer or
 * visual. The entries are built by static initializers in source order, so none exists until this
 * class is initialized; the empty register() exists to trigger that. Every entry reads block
 * entries from SynaxisBlocks, which are therefore created first.
 */
package com.brabefen.synaxis.registry;

import com.simibubi.create.content.kinetics.transmission.SplitShaftRenderer;
import com.simibubi.create.content.kinetics.transmission.SplitShaftVisual;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.anchor.AnchorBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.circuit.CircuitBlockEntity;
import com.brabefen.synaxis.content.blocks.circuitdiagram.CircuitDiagramBlockEntity;
import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlockEntity;
import com.brabefen.synaxis.content.blocks.controlchair.ControlChairRenderer;
import com.brabefen.synaxis.content.blocks.flap.CompactFlapBlockEntity;
import com.brabefen.synaxis.content.blocks.flap.CompactFlapRenderer;
import com.brabefen.synaxis.content.blocks.jet.JetBlockEntity;
import com.brabefen.synaxis.content.blocks.jet.JetRudderBlockEntity;
import com.brabefen.synaxis.content.blocks.jet.JetRudderRenderer;
import com.brabefen.synaxis.content.blocks.kinetic.resistor.KineticResistorBlockEntity;
import com.brabefen.synaxis.content.blocks.motor.DynamicJointMotorBlockEntity;
import com.brabefen.synaxis.content.blocks.motor.DynamicRevoluteMotorBlockEntity;
import com.brabefen.synaxis.content.blocks.motor.DynamicRevoluteMotorRenderer;
import com.brabefen.synaxis.content.blocks.propeller.PropellerBladeBlockEntity;
import com.brabefen.synaxis.content.blocks.propeller.PropellerBladeRenderer;
import com.brabefen.synaxis.content.blocks.propeller.PropellerBlockEntity;
import com.brabefen.synaxis.content.blocks.slider.HydraulicLinearActuatorBlockEntity;
import com.brabefen.synaxis.content.blocks.slider.HydraulicLinearActuatorRenderer;
import com.brabefen.synaxis.content.blocks.tweakerminal.TweakerminalBlockEntity;

public final class SynaxisBlockEntities {

    /**
     * Reading SynaxisBlocks.ANCHOR initializes SynaxisBlocks if it has not been initialized yet,
     * so the block entry exists before this type is built. This entry has no renderer, so nothing
     * is drawn for it beyond the block model.
     */
    public static final BlockEntityEntry<AnchorBlockEntity> ANCHOR = Synaxis.getRegistrate()
            .blockEntity("anchor", AnchorBlockEntity::new)
            .validBlocks(SynaxisBlocks.ANCHOR)
            .register();

    /**
     * The renderer is passed as a lambda returning a constructor reference. The renderer class is
     * therefore only touched when Registrate calls the outer supplier, not when this field is
     * initialized.
     */
    public static final BlockEntityEntry<CompactFlapBlockEntity> COMPACT_FLAP = Synaxis.getRegistrate()
            .blockEntity("compact_flap", CompactFlapBlockEntity::new)
            .validBlocks(SynaxisBlocks.COMPACT_FLAP)
            .renderer(() -> CompactFlapRenderer::new)
            .register();

    public static final BlockEntityEntry<ControlChairBlockEntity> CONTROL_CHAIR = Synaxis.getRegistrate()
            .blockEntity("control_chair", ControlChairBlockEntity::new)
            .validBlocks(SynaxisBlocks.CONTROL_CHAIR)
            .renderer(() -> ControlChairRenderer::new)
            .register();

    /**
     * The string passed to blockEntity is the registry id; it must stay unique within the mod and
     * stable, since block entity data is keyed by it.
     */
    public static final BlockEntityEntry<TweakerminalBlockEntity> TWEAKERMINAL = Synaxis.getRegistrate()
            .blockEntity("tweakerminal", TweakerminalBlockEntity::new)
            .validBlocks(SynaxisBlocks.TWEAKERMINAL)
            .register();

    /**
     * Same shape as the flap entry: the type is limited to one block and has its own renderer.
     */
    public static final BlockEntityEntry<DynamicRevoluteMotorBlockEntity> DYNAMIC_REVOLUTE_MOTOR = Synaxis.getRegistrate()
            .blockEntity("dynamic_revolute_motor", DynamicRevoluteMotorBlockEntity::new)
            .validBlocks(SynaxisBlocks.DYNAMIC_REVOLUTE_MOTOR)
            .renderer(() -> DynamicRevoluteMotorRenderer::new)
            .register();

    /**
     * Unlike the revolute motor, the joint motor registers no renderer.
     */
    public static final BlockEntityEntry<DynamicJointMotorBlockEntity> DYNAMIC_JOINT_MOTOR = Synaxis.getRegistrate()
            .blockEntity("dynamic_joint_motor", DynamicJointMotorBlockEntity::new)
            .validBlocks(SynaxisBlocks.DYNAMIC_JOINT_MOTOR)
            .register();

    /**
     * validBlocks restricts where this type may be created; placing its block entity on any other
     * block is rejected by the game's validity check.
     */
    public static final BlockEntityEntry<HydraulicLinearActuatorBlockEntity> HYDRAULIC_LINEAR_ACTUATOR = Synaxis.getRegistrate()
            .blockEntity("hydraulic_linear_actuator", HydraulicLinearActuatorBlockEntity::new)
            .validBlocks(SynaxisBlocks.HYDRAULIC_LINEAR_ACTUATOR)
            .renderer(() -> HydraulicLinearActuatorRenderer::new)
            .register();

    public static final BlockEntityEntry<JetBlockEntity> JET = Synaxis.getRegistrate()
            .blockEntity("jet", JetBlockEntity::new)
            .validBlocks(SynaxisBlocks.JET)
            .register();

    /**
     * The jet and the jet rudder are separate types. Only the rudder has a renderer.
     */
    public static final BlockEntityEntry<JetRudderBlockEntity> JET_RUDDER = Synaxis.getRegistrate()
            .blockEntity("jet_rudder", JetRudderBlockEntity::new)
            .validBlocks(SynaxisBlocks.JET_RUDDER)
            .renderer(() -> JetRudderRenderer::new)
            .register();

    public static final BlockEntityEntry<PropellerBlockEntity> PROPELLER = Synaxis.getRegistrate()
            .blockEntity("propeller", PropellerBlockEntity::new)
            .validBlocks(SynaxisBlocks.PROPELLER)
            .register();

    /**
     * The blade has its own type, separate from the propeller hub above, and only the blade has a
     * renderer.
     */
    public static final BlockEntityEntry<PropellerBladeBlockEntity> PROPELLER_BLADE = Synaxis.getRegistrate()
            .blockEntity("propeller_blade", PropellerBladeBlockEntity::new)
            .validBlocks(SynaxisBlocks.PROPELLER_BLADE)
            .renderer(() -> PropellerBladeRenderer::new)
            .register();

    /**
     * Reuses Create's split-shaft visual and renderer rather than classes of this mod, so
     * KineticResistorBlockEntity must provide what those Create classes read from the block
     * entity.
     */
    public static final BlockEntityEntry<KineticResistorBlockEntity> KINETIC_RESISTOR = Synaxis.getRegistrate()
            .blockEntity("kinetic_resistor", KineticResistorBlockEntity::new)
            .visual(() -> SplitShaftVisual::new, false)
            .validBlocks(SynaxisBlocks.KINETIC_RESISTOR)
            .renderer(() -> SplitShaftRenderer::new)
            .register();

    // One shared CimulinkEndpointBlockEntity type serves every cimulink block.
    public static final BlockEntityEntry<CimulinkEndpointBlockEntity> CIMULINK_ENDPOINT = Synaxis.getRegistrate()
            .blockEntity("cimulink_endpoint", CimulinkEndpointBlockEntity::new)
            .validBlocks(
                    SynaxisBlocks.CIMULINK_CONSTANT,
                    SynaxisBlocks.CIMULINK_REAL_CONSTANT,
                    SynaxisBlocks.CIMULINK_BOOL_CONSTANT,
                    SynaxisBlocks.CIMULINK_WEIGHTED_SUM,
                    SynaxisBlocks.CIMULINK_FUNCTION_DISPATCH,
                    SynaxisBlocks.CIMULINK_REAL_COMPARATOR,
                    SynaxisBlocks.CIMULINK_FLEXIBLE_BOOLEAN,
                    SynaxisBlocks.CIMULINK_FLIP_FLOP,
                    SynaxisBlocks.CIMULINK_SHIFTER,
                    SynaxisBlocks.CIMULINK_MUX2,
                    SynaxisBlocks.CIMULINK_BUS,
                    SynaxisBlocks.CIMULINK_LUACUIT,
                    SynaxisBlocks.CIMULINK_VECTOR_ADAPTER,
                    SynaxisBlocks.CIMULINK_COMPOSE_VEC3,
                    SynaxisBlocks.CIMULINK_SPLIT_VEC3,
                    SynaxisBlocks.CIMULINK_INPUT_PORT,
                    SynaxisBlocks.CIMULINK_OUTPUT_PORT)
            .register();

    /**
     * Circuit and circuit diagram each get their own type, apart from the shared cimulink endpoint
     * type above.
     */
    public static final BlockEntityEntry<CircuitBlockEntity> CIRCUIT = Synaxis.getRegistrate()
            .blockEntity("circuit", CircuitBlockEntity::new)
            .validBlocks(SynaxisBlocks.CIRCUIT)
            .register();

    /**
     * Last entry; any new entry added below is initialized after it, still in source order.
     */
    public static final BlockEntityEntry<CircuitDiagramBlockEntity> CIRCUIT_DIAGRAM = Synaxis.getRegistrate()
            .blockEntity("circuit_diagram", CircuitDiagramBlockEntity::new)
            .validBlocks(SynaxisBlocks.CIRCUIT_DIAGRAM)
            .register();

    /**
     * Private constructor; the class holds only static entries.
     */
    private SynaxisBlockEntities() {
    }

    /**
     * The empty body is intended: calling this static method forces class initialization, which
     * runs every field initializer above. It must be called during mod setup, before registration
     * closes.
     */
    public static void register() {
    }
}
