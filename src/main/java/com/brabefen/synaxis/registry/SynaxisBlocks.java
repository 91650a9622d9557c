/*
 * Builds the mod's blocks through the shared Registrate from Synaxis and holds each one as a
 * static BlockEntry, created when this class is initialized. Every entry follows the same recipe:
 * stone base properties, the shared explosion resistance, no occlusion, a map color, a
 * pickaxe-only mining tag, a blockstate generator, and a block item with a custom model and an
 * English name. The Cimulink entries all use CimulinkEndpointBlock and differ only in the kind
 * object passed to registerCimulink, which supplies the id and display name. Calling register()
 * starts class initialization, so the initializers run at that point and in declaration order.
 */
package com.brabefen.synaxis.registry;

import com.simibubi.create.foundation.data.BlockStateGen;
import com.simibubi.create.foundation.data.ModelGen;
import com.simibubi.create.foundation.data.SharedProperties;
import com.simibubi.create.foundation.data.TagGen;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.anchor.AnchorBlock;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlock;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.FunctionDispatchKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.LogicKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.RoutingKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.ScalarKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.TemporalKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.WeightedSumKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.bus.BusKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.luacuit.LuacuitKinds;
import com.brabefen.synaxis.content.blocks.circuit.CircuitBlock;
import com.brabefen.synaxis.content.blocks.circuitdiagram.CircuitDiagramBlock;
import com.brabefen.synaxis.content.blocks.controlchair.ControlChairBlock;
import com.brabefen.synaxis.content.blocks.flap.CompactFlapBlock;
import com.brabefen.synaxis.content.blocks.jet.JetBlock;
import com.brabefen.synaxis.content.blocks.jet.JetRudderBlock;
import com.brabefen.synaxis.content.blocks.kinetic.resistor.KineticResistorBlock;
import com.brabefen.synaxis.content.blocks.motor.DynamicJointMotorBlock;
import com.brabefen.synaxis.content.blocks.motor.DynamicRevoluteMotorBlock;
import com.brabefen.synaxis.content.blocks.propeller.PropellerBladeBlock;
import com.brabefen.synaxis.content.blocks.propeller.PropellerBlock;
import com.brabefen.synaxis.content.blocks.slider.HydraulicLinearActuatorBlock;
import com.brabefen.synaxis.content.blocks.tweakerminal.TweakerminalBlock;

import net.minecraft.world.level.material.MapColor;

/**
 * Holds only static entries and a private constructor, so it is never instantiated. Its fields are
 * filled in by Java's static initialization, which runs each initializer from top to bottom once,
 * on the first call to register() or the first read of a BlockEntry field.
 */
public final class SynaxisBlocks {
    /**
     * Shared explosion resistance applied to every block below, including the Cimulink blocks
     * built in registerCimulink. It is a compile-time constant, so other classes that read it get
     * the inlined value and do not trigger this class's initialization or its registrations.
     */
    public static final int EXPLOSIVE_RESISTANCE = 64;

    /**
     * Template for the hand-written entries. The id string becomes the registry name.
     * initialProperties copies Create's stone-like base, and the two properties lambdas then
     * change that copy in order. noOcclusion stops the block from hiding neighbouring faces, which
     * matters for models that do not fill the whole cube. item() opens a block-item builder, and
     * customItemModel's transform returns to the block builder, which is why lang and register
     * apply to the block and the field type is BlockEntry.
     */
    public static final BlockEntry<AnchorBlock> ANCHOR =
            Synaxis.getRegistrate()
                    .block("anchor", AnchorBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.METAL)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Anchor")
                    .register();

    /**
     * Uses the flap block's own nested data generator for its blockstate instead of the shared
     * directional provider, so its state layout is defined in CompactFlapBlock.
     */
    public static final BlockEntry<CompactFlapBlock> COMPACT_FLAP =
            Synaxis.getRegistrate()
                    .block("compact_flap", CompactFlapBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.PODZOL)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(CompactFlapBlock.CompactFlapDataGenerator::generate)
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Compact Flap")
                    .register();

    /**
     * Like the flap, the blockstate comes from a generator nested in ControlChairBlock, not from
     * BlockStateGen.
     */
    public static final BlockEntry<ControlChairBlock> CONTROL_CHAIR =
            Synaxis.getRegistrate()
                    .block("control_chair", ControlChairBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.COLOR_GRAY)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(ControlChairBlock.ControlChairDataGenerator::generate)
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Control Chair")
                    .register();

    /**
     * Shares the directional blockstate provider and the METAL map color with the anchor. Only the
     * id, the constructor and the English name differ.
     */
    public static final BlockEntry<TweakerminalBlock> TWEAKERMINAL =
            Synaxis.getRegistrate()
                    .block("tweakerminal", TweakerminalBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.METAL)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Tweakerminal")
                    .register();

    /**
     * The revolute motor uses the shared directional provider, while the joint motor below uses
     * its own generator, even though both are registered with the same orange map color.
     */
    public static final BlockEntry<DynamicRevoluteMotorBlock> DYNAMIC_REVOLUTE_MOTOR =
            Synaxis.getRegistrate()
                    .block("dynamic_revolute_motor", DynamicRevoluteMotorBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.COLOR_ORANGE)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Dynamic Revolute Motor")
                    .register();

    /**
     * The blockstate comes from DynamicJointMotorBlock's nested generator, so any state properties
     * that block adds are handled there rather than by the directional provider.
     */
    public static final BlockEntry<DynamicJointMotorBlock> DYNAMIC_JOINT_MOTOR =
            Synaxis.getRegistrate()
                    .block("dynamic_joint_motor", DynamicJointMotorBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.COLOR_ORANGE)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(DynamicJointMotorBlock.DynamicJointMotorDataGenerator::generate)
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Dynamic Joint Motor")
                    .register();

    /**
     * Standard directional entry with the METAL map color, and otherwise the same as the template
     * above.
     */
    public static final BlockEntry<HydraulicLinearActuatorBlock> HYDRAULIC_LINEAR_ACTUATOR =
            Synaxis.getRegistrate()
                    .block("hydraulic_linear_actuator", HydraulicLinearActuatorBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.METAL)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Hydraulic Linear Actuator")
                    .register();

    /**
     * The jet and jet rudder are registered separately with different map colors (red and gray)
     * but use the same directional blockstate provider.
     */
    public static final BlockEntry<JetBlock> JET =
            Synaxis.getRegistrate()
                    .block("jet", JetBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.COLOR_RED)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Jet")
                    .register();

    /**
     * Standard directional entry and the same recipe as the jet apart from its map color.
     */
    public static final BlockEntry<JetRudderBlock> JET_RUDDER =
            Synaxis.getRegistrate()
                    .block("jet_rudder", JetRudderBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.COLOR_GRAY)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Jet Rudder")
                    .register();

    /**
     * The propeller hub uses the directional provider, while its blade below uses a nested
     * generator from PropellerBladeBlock.
     */
    public static final BlockEntry<PropellerBlock> PROPELLER =
            Synaxis.getRegistrate()
                    .block("propeller", PropellerBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.COLOR_ORANGE)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Propeller")
                    .register();

    /**
     * The blade's blockstate is generated by PropellerBladeBlock's own generator, so changes to
     * the blade's states belong there, not here.
     */
    public static final BlockEntry<PropellerBladeBlock> PROPELLER_BLADE =
            Synaxis.getRegistrate()
                    .block("propeller_blade", PropellerBladeBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.METAL)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(PropellerBladeBlock.PropellerBladeDataGenerator::generate)
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Propeller Blade")
                    .register();

    /**
     * Standard directional entry with the METAL map color.
     */
    public static final BlockEntry<KineticResistorBlock> KINETIC_RESISTOR =
            Synaxis.getRegistrate()
                    .block("kinetic_resistor", KineticResistorBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.METAL)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Kinetic Resistor")
                    .register();

    /**
     * Each Cimulink field is one registerCimulink call, so they share one block class and recipe,
     * and only the kind constant differs. The kind's id() becomes the registry name, so each kind
     * here must return a different id, and none may match a literal id used elsewhere in this
     * class. They are registered in this field order.
     */
    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_CONSTANT =
            registerCimulink(ScalarKinds.CONSTANT);

    /**
     * The three constant kinds (CONSTANT, REAL_CONSTANT, BOOL_CONSTANT) come from ScalarKinds and
     * become three separate blocks, each with its own id and name taken from its kind.
     */
    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_REAL_CONSTANT =
            registerCimulink(ScalarKinds.REAL_CONSTANT);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_BOOL_CONSTANT =
            registerCimulink(ScalarKinds.BOOL_CONSTANT);

    /**
     * Kinds come from several holder classes (weighted sum, function dispatch, logic, temporal,
     * routing, bus, luacuit). The registration here does not depend on which holder a kind comes
     * from.
     */
    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_WEIGHTED_SUM =
            registerCimulink(WeightedSumKinds.WEIGHTED_SUM);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_FUNCTION_DISPATCH =
            registerCimulink(FunctionDispatchKinds.FUNCTION_DISPATCH);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_REAL_COMPARATOR =
            registerCimulink(ScalarKinds.REAL_COMPARATOR);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_FLEXIBLE_BOOLEAN =
            registerCimulink(LogicKinds.FLEXIBLE_BOOLEAN);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_FLIP_FLOP =
            registerCimulink(TemporalKinds.FLIP_FLOP);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_SHIFTER =
            registerCimulink(TemporalKinds.SHIFTER);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_MUX2 =
            registerCimulink(RoutingKinds.MUX2);

    /**
     * The bus and luacuit kinds come from their own packages, outside the builtin group, but they
     * go through the same registerCimulink path as the rest.
     */
    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_BUS =
            registerCimulink(BusKinds.BUS);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_LUACUIT =
            registerCimulink(LuacuitKinds.LUACUIT);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_VECTOR_ADAPTER =
            registerCimulink(RoutingKinds.VECTOR_ADAPTER);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_COMPOSE_VEC3 =
            registerCimulink(RoutingKinds.COMPOSE_VEC3);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_SPLIT_VEC3 =
            registerCimulink(RoutingKinds.SPLIT_VEC3);

    /**
     * The input and output port kinds are ScalarKinds constants as well. They are registered like
     * any other endpoint, and whatever sets them apart is in the kind, not in this class.
     */
    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_INPUT_PORT =
            registerCimulink(ScalarKinds.INPUT_PORT);

    public static final BlockEntry<CimulinkEndpointBlock> CIMULINK_OUTPUT_PORT =
            registerCimulink(ScalarKinds.OUTPUT_PORT);

    /**
     * Registered after all Cimulink entries because of field order. Uses the standard directional
     * recipe with the METAL map color.
     */
    public static final BlockEntry<CircuitBlock> CIRCUIT =
            Synaxis.getRegistrate()
                    .block("circuit", CircuitBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.METAL)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Circuit")
                    .register();

    /**
     * Last entry in this class, so it is the final block registered when static initialization
     * finishes.
     */
    public static final BlockEntry<CircuitDiagramBlock> CIRCUIT_DIAGRAM =
            Synaxis.getRegistrate()
                    .block("circuit_diagram", CircuitDiagramBlock::new)
                    .initialProperties(SharedProperties::stone)
                    .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                    .properties(properties -> properties
                            .noOcclusion()
                            .mapColor(MapColor.METAL)
                    )
                    .transform(TagGen.pickaxeOnly())
                    .blockstate(BlockStateGen.directionalBlockProvider(true))
                    .item()
                    .transform(ModelGen.customItemModel())
                    .lang("Circuit Diagram")
                    .register();

    /**
     * Private so that callers use only the static members. Creating an instance would not be
     * needed to trigger registration anyway.
     */
    private SynaxisBlocks() {
    }

    /**
     * The body is empty on purpose. The call exists only for its side effect of initializing the
     * class, and once the class is initialized, later calls do nothing.
     */
    public static void register() {
        // Forces class loading so the static entries above get registered.
    }

    /**
     * Builds an endpoint block for one kind. The factory lambda captures the kind, so every block
     * instance made by the registry gets that same kind object along with the properties
     * Registrate passes in. Each call creates a separate registry entry. Because it runs during
     * static initialization, a failure here, such as a duplicate id, stops the class from
     * initializing.
     */
    private static BlockEntry<CimulinkEndpointBlock> registerCimulink(CimulinkEndpointBlockKind kind) {
        // Repeats the hand-written recipe step for step, with a METAL map color and the
        // directional provider. It reads the id and English name from the kind, so changing the
        // kind's id() also changes the block's registry name.
        return Synaxis.getRegistrate()
                .block(kind.id(), properties -> new CimulinkEndpointBlock(properties, kind))
                .initialProperties(SharedProperties::stone)
                .properties(properties -> properties.explosionResistance(EXPLOSIVE_RESISTANCE))
                .properties(properties -> properties
                        .noOcclusion()
                        .mapColor(MapColor.METAL)
                )
                .transform(TagGen.pickaxeOnly())
                .blockstate(BlockStateGen.directionalBlockProvider(true))
                .item()
                .transform(ModelGen.customItemModel())
                .lang(kind.displayName())
                .register();
    }
}
