/*
 * Defines scalar-signal endpoint block kinds: a multi-type constant, real and boolean constants,
 * an input port, an output port and a real comparator. Each configurable kind pairs typed state
 * keys with set commands derived from them and supplies four callbacks. One turns the entity's
 * current state into a component config, one binds persistent, editable, UI-synced fields with
 * validation, one registers commands, and one lays out the control page. Each UI widget is tied to
 * the set command registered for its key, and the config callback reads those same keys to build
 * the component config. The output port is built as stateless and takes none of these callbacks.
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin;

import com.mojang.serialization.Codec;
import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BoolConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BoolConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ComparisonMode;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.ConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.GenericSignalMode;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealComparatorComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealComparatorConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantComponent;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealOutputPortComponent;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.command.CommandRegistry;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.brabefen.synaxis.foundation.state.SynaxisCodecs;
import com.brabefen.synaxis.foundation.state.SyncTarget;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;
import com.brabefen.synaxis.foundation.ui.UiSchema;
import com.brabefen.synaxis.foundation.ui.Unit;
import com.brabefen.synaxis.foundation.ui.ldlib.LdLibUiBehaviors;

import net.minecraft.network.chat.Component;

public final class ScalarKinds {
    /**
     * Selects which of the constant's value fields apply, defaulting to REAL; defineConstantUi
     * keys every visibility rule on it.
     */
    public static final StateKey<GenericSignalMode> CONSTANT_TYPE = StateKey.codec(
            Synaxis.id("cimulink/constant/type"),
            GenericSignalMode.CODEC,
            GenericSignalMode.REAL
    );
    /**
     * CommandKey.fromState reads its state key during static initialization, so each state key
     * must be declared above the command built from it, as in every pair in this class.
     */
    public static final CommandKey<GenericSignalMode> SET_CONSTANT_TYPE = CommandKey.fromState(
            Synaxis.id("cimulink/constant/set_type"),
            CONSTANT_TYPE
    );
    /**
     * Shown only when the type is REAL, yet persisted and passed into ConstantConfig for every
     * type.
     */
    public static final StateKey<Double> CONSTANT_REAL_VALUE = StateKey.doubleKey(
            Synaxis.id("cimulink/constant/real"),
            0.0
    );
    public static final CommandKey<Double> SET_CONSTANT_REAL_VALUE = CommandKey.fromState(
            Synaxis.id("cimulink/constant/set_real"),
            CONSTANT_REAL_VALUE
    );
    public static final StateKey<Boolean> CONSTANT_BOOL_VALUE = StateKey.bool(
            Synaxis.id("cimulink/constant/bool"),
            false
    );
    public static final CommandKey<Boolean> SET_CONSTANT_BOOL_VALUE = CommandKey.fromState(
            Synaxis.id("cimulink/constant/set_bool"),
            CONSTANT_BOOL_VALUE
    );
    public static final StateKey<Double> CONSTANT_X = StateKey.doubleKey(
            Synaxis.id("cimulink/constant/x"),
            0.0
    );
    public static final CommandKey<Double> SET_CONSTANT_X = CommandKey.fromState(
            Synaxis.id("cimulink/constant/set_x"),
            CONSTANT_X
    );
    public static final StateKey<Double> CONSTANT_Y = StateKey.doubleKey(
            Synaxis.id("cimulink/constant/y"),
            0.0
    );
    public static final CommandKey<Double> SET_CONSTANT_Y = CommandKey.fromState(
            Synaxis.id("cimulink/constant/set_y"),
            CONSTANT_Y
    );
    public static final StateKey<Double> CONSTANT_Z = StateKey.doubleKey(
            Synaxis.id("cimulink/constant/z"),
            0.0
    );
    public static final CommandKey<Double> SET_CONSTANT_Z = CommandKey.fromState(
            Synaxis.id("cimulink/constant/set_z"),
            CONSTANT_Z
    );
    /**
     * W alone defaults to 1.0, so a fresh constant holds (x, y, z, w) = (0, 0, 0, 1); the W widget
     * is shown only in QUATERNION mode.
     */
    public static final StateKey<Double> CONSTANT_W = StateKey.doubleKey(
            Synaxis.id("cimulink/constant/w"),
            1.0
    );
    public static final CommandKey<Double> SET_CONSTANT_W = CommandKey.fromState(
            Synaxis.id("cimulink/constant/set_w"),
            CONSTANT_W
    );
    /**
     * Built with CommandKey.of rather than fromState because it sets no single field; its Unit
     * payload carries nothing and the handler ignores it.
     */
    public static final CommandKey<Unit> NORMALIZE_CONSTANT = CommandKey.of(
            Synaxis.id("cimulink/constant/normalize"),
            SynaxisCodecs.UNIT
    );

    /**
     * The type selector, both scalar values and all four components are bound together; which of
     * them the UI shows depends on CONSTANT_TYPE, but constantConfig passes all seven into the
     * config whatever the type.
     */
    public static final CimulinkEndpointBlockKind CONSTANT = CimulinkKindSupport.configurable(
            "cimulink_constant",
            "Constant",
            CimulinkKindSupport.minecraftTexture("block/redstone_block"),
            ConstantComponent.ID,
            CimulinkKindSupport.PHYSICS_CONTROL_BINDING,
            ScalarKinds::constantConfig,
            ScalarKinds::defineConstantState,
            ScalarKinds::defineConstantCommands,
            ScalarKinds::defineConstantUi
    );

    /**
     * Shared by INPUT_PORT and REAL_CONSTANT: both kinds bind, command and read this same key,
     * differing in texture, labels and the physics binding argument.
     */
    public static final StateKey<Double> REAL_VALUE = StateKey.doubleKey(
            Synaxis.id("cimulink/real_constant/value"),
            0.0
    );
    public static final CommandKey<Double> SET_REAL_VALUE = CommandKey.fromState(
            Synaxis.id("cimulink/real_constant/set_value"),
            REAL_VALUE
    );

    /**
     * Unlike REAL_CONSTANT, no PHYSICS_CONTROL_BINDING is passed here. The validator returns false
     * for null, NaN and infinities, so Double.POSITIVE_INFINITY fails while -12.5 passes.
     */
    public static final CimulinkEndpointBlockKind INPUT_PORT = CimulinkKindSupport.configurable(
            "cimulink_input_port",
            "Input Port",
            CimulinkKindSupport.minecraftTexture("block/white_concrete"),
            RealConstantComponent.ID,
            entity -> new RealConstantConfig(entity.getState(REAL_VALUE)),
            (entity, schema) -> entity.bindConfig(
                    schema.field(REAL_VALUE)
                            .persistent()
                            .editable()
                            .sync(SyncTarget.UI)
                            .validate(value -> value != null && Double.isFinite(value)),
                    REAL_VALUE
            ),
            (entity, commands) -> commands.registerSetField(SET_REAL_VALUE, REAL_VALUE),
            (entity, ui) -> ui.page("control", SynaxisUiText.text("common.page.control"))
                    .group("input", SynaxisUiText.text("cimulink.input_port.group.input"))
                    .number(REAL_VALUE)
                    .id("value")
                    .label(SynaxisUiText.text("cimulink.input_port.field.signal"))
                    .format("%.3f")
                    .command(SET_REAL_VALUE)
    );

    /**
     * Same component, config builder and validation as INPUT_PORT; with printf-style %.3f the
     * widget renders 2.71828 as 2.718.
     */
    public static final CimulinkEndpointBlockKind REAL_CONSTANT = CimulinkKindSupport.configurable(
            "cimulink_real_constant",
            "Real Constant",
            CimulinkKindSupport.minecraftTexture("block/redstone_block"),
            RealConstantComponent.ID,
            CimulinkKindSupport.PHYSICS_CONTROL_BINDING,
            entity -> new RealConstantConfig(entity.getState(REAL_VALUE)),
            (entity, schema) -> entity.bindConfig(
                    schema.field(REAL_VALUE)
                            .persistent()
                            .editable()
                            .sync(SyncTarget.UI)
                            .validate(value -> value != null && Double.isFinite(value)),
                    REAL_VALUE
            ),
            (entity, commands) -> commands.registerSetField(SET_REAL_VALUE, REAL_VALUE),
            (entity, ui) -> ui.page("control", SynaxisUiText.text("common.page.control"))
                    .group("source", SynaxisUiText.text("cimulink.common.group.source"))
                    .number(REAL_VALUE)
                    .id("value")
                    .label(SynaxisUiText.text("cimulink.common.field.value"))
                    .format("%.3f")
                    .command(SET_REAL_VALUE)
    );

    /**
     * BOOL_CONSTANT binds this key without any validator, unlike the real-valued keys, and edits
     * it through a toggle rather than a number box.
     */
    public static final StateKey<Boolean> BOOL_VALUE = StateKey.bool(
            Synaxis.id("cimulink/bool_constant/value"),
            false
    );
    public static final CommandKey<Boolean> SET_BOOL_VALUE = CommandKey.fromState(
            Synaxis.id("cimulink/bool_constant/set_value"),
            BOOL_VALUE
    );

    public static final CimulinkEndpointBlockKind BOOL_CONSTANT = CimulinkKindSupport.configurable(
            "cimulink_bool_constant",
            "Bool Constant",
            CimulinkKindSupport.minecraftTexture("block/emerald_block"),
            BoolConstantComponent.ID,
            CimulinkKindSupport.PHYSICS_CONTROL_BINDING,
            entity -> new BoolConstantConfig(entity.getState(BOOL_VALUE)),
            (entity, schema) -> entity.bindConfig(
                    schema.field(BOOL_VALUE)
                            .persistent()
                            .editable()
                            .sync(SyncTarget.UI),
                    BOOL_VALUE
            ),
            (entity, commands) -> commands.registerSetField(SET_BOOL_VALUE, BOOL_VALUE),
            (entity, ui) -> ui.page("control", SynaxisUiText.text("common.page.control"))
                    .group("source", SynaxisUiText.text("cimulink.common.group.source"))
                    .toggle(BOOL_VALUE)
                    .id("value")
                    .label(SynaxisUiText.text("cimulink.common.field.value"))
                    .command(SET_BOOL_VALUE)
    );

    /**
     * Tolerance passed with the mode into RealComparatorConfig; the binding below accepts only
     * finite values of 0.0 or more.
     */
    public static final StateKey<Double> COMPARISON_EPSILON = StateKey.doubleKey(
            Synaxis.id("cimulink/real_comparator/epsilon"),
            0.0
    );
    public static final CommandKey<Double> SET_COMPARISON_EPSILON = CommandKey.fromState(
            Synaxis.id("cimulink/real_comparator/set_epsilon"),
            COMPARISON_EPSILON
    );

    /**
     * Takes no config, state, command or UI callbacks, only the kind id, display name, texture and
     * component id.
     */
    public static final CimulinkEndpointBlockKind OUTPUT_PORT = CimulinkKindSupport.stateless(
            "cimulink_output_port",
            "Output Port",
            CimulinkKindSupport.minecraftTexture("block/light_gray_concrete"),
            RealOutputPortComponent.ID
    );

    /**
     * Declared before COMPARISON_MODE because static fields initialize in textual order and
     * StateKey.codec receives this codec at that point; placed below, it would still be null
     * there.
     */
    private static final Codec<ComparisonMode> COMPARISON_MODE_CODEC =
            CimulinkKindSupport.enumCodec(ComparisonMode.class, ComparisonMode.GREATER_THAN);
    /**
     * Defaults to GREATER_THAN, the same fallback value handed to the codec above.
     */
    public static final StateKey<ComparisonMode> COMPARISON_MODE = StateKey.codec(
            Synaxis.id("cimulink/real_comparator/mode"),
            COMPARISON_MODE_CODEC,
            ComparisonMode.GREATER_THAN
    );
    public static final CommandKey<ComparisonMode> SET_COMPARISON_MODE = CommandKey.fromState(
            Synaxis.id("cimulink/real_comparator/set_mode"),
            COMPARISON_MODE
    );

    /**
     * Binds two fields and registers two set commands; the UI puts six labelled modes in one
     * option list, followed by the epsilon number box.
     */
    public static final CimulinkEndpointBlockKind REAL_COMPARATOR = CimulinkKindSupport.configurable(
            "cimulink_real_comparator",
            "Real Comparator",
            CimulinkKindSupport.minecraftTexture("block/quartz_bricks"),
            RealComparatorComponent.ID,
            CimulinkKindSupport.PHYSICS_CONTROL_BINDING,
            entity -> new RealComparatorConfig(
                    entity.getState(COMPARISON_MODE),
                    entity.getState(COMPARISON_EPSILON)
            ),
            (entity, schema) -> {
                // The mode binding has no validator, and its widget offers values from the
                // ComparisonMode enum.
                entity.bindConfig(
                        schema.field(COMPARISON_MODE)
                                .persistent()
                                .editable()
                                .sync(SyncTarget.UI),
                        COMPARISON_MODE
                );
                // Epsilon must be finite and non-negative: 0.0 and 0.05 pass, while -0.01, NaN and
                // infinities fail the check.
                entity.bindConfig(
                        schema.field(COMPARISON_EPSILON)
                                .persistent()
                                .editable()
                                .sync(SyncTarget.UI)
                                .validate(value -> value != null && Double.isFinite(value) && value >= 0.0),
                        COMPARISON_EPSILON
                );
            },
            (entity, commands) -> {
                commands.registerSetField(SET_COMPARISON_MODE, COMPARISON_MODE);
                commands.registerSetField(SET_COMPARISON_EPSILON, COMPARISON_EPSILON);
            },
            (entity, ui) -> ui.page("control", SynaxisUiText.text("common.page.control"))
                    .group("comparator", SynaxisUiText.text("cimulink.real_comparator.group.comparator"))
                    .option(COMPARISON_MODE, ComparisonMode.class)
                    .id("mode")
                    .label(SynaxisUiText.text("cimulink.common.field.mode"))
                    .optionLabel(ComparisonMode.GREATER_THAN, SynaxisUiText.text("cimulink.real_comparator.option.greater_than"))
                    .optionLabel(ComparisonMode.LESS_THAN, SynaxisUiText.text("cimulink.real_comparator.option.less_than"))
                    .optionLabel(ComparisonMode.EQUAL, SynaxisUiText.text("cimulink.real_comparator.option.equal"))
                    .optionLabel(ComparisonMode.GREATER_OR_EQUAL, SynaxisUiText.text("cimulink.real_comparator.option.greater_or_equal"))
                    .optionLabel(ComparisonMode.LESS_OR_EQUAL, SynaxisUiText.text("cimulink.real_comparator.option.less_or_equal"))
                    .optionLabel(ComparisonMode.NOT_EQUAL, SynaxisUiText.text("cimulink.real_comparator.option.not_equal"))
                    .command(SET_COMPARISON_MODE)
                    .number(COMPARISON_EPSILON)
                    .id("epsilon")
                    .label(SynaxisUiText.text("cimulink.real_comparator.field.epsilon"))
                    .format("%.4f")
                    .command(SET_COMPARISON_EPSILON)
    );

    private ScalarKinds() {
    }

    /**
     * Reads the seven keys in the order ConstantConfig's constructor takes them: type, real, bool,
     * then x, y, z, w; the four coordinates share the Double type, so swapping two reads would
     * still compile but misassign components.
     */
    private static ConstantConfig constantConfig(CimulinkEndpointBlockEntity entity) {
        return new ConstantConfig(
                entity.getState(CONSTANT_TYPE),
                entity.getState(CONSTANT_REAL_VALUE),
                entity.getState(CONSTANT_BOOL_VALUE),
                entity.getState(CONSTANT_X),
                entity.getState(CONSTANT_Y),
                entity.getState(CONSTANT_Z),
                entity.getState(CONSTANT_W)
        );
    }

    /**
     * The type and bool fields carry no validator; the real value and each coordinate must pass
     * finite.
     */
    private static void defineConstantState(CimulinkEndpointBlockEntity entity, StateSchema.Builder schema) {
        entity.bindConfig(schema.field(CONSTANT_TYPE).persistent().editable().sync(SyncTarget.UI), CONSTANT_TYPE);
        entity.bindConfig(
                schema.field(CONSTANT_REAL_VALUE).persistent().editable().sync(SyncTarget.UI).validate(ScalarKinds::finite),
                CONSTANT_REAL_VALUE
        );
        entity.bindConfig(schema.field(CONSTANT_BOOL_VALUE).persistent().editable().sync(SyncTarget.UI), CONSTANT_BOOL_VALUE);
        bindConstantCoordinate(entity, schema, CONSTANT_X);
        bindConstantCoordinate(entity, schema, CONSTANT_Y);
        bindConstantCoordinate(entity, schema, CONSTANT_Z);
        bindConstantCoordinate(entity, schema, CONSTANT_W);
    }

    /**
     * Gives X, Y, Z and W identical persistent, editable, UI-synced bindings with the finite
     * check, so all four coordinates behave alike.
     */
    private static void bindConstantCoordinate(
            CimulinkEndpointBlockEntity entity,
            StateSchema.Builder schema,
            StateKey<Double> key
    ) {
        entity.bindConfig(
                schema.field(key)
                        .persistent()
                        .editable()
                        .sync(SyncTarget.UI)
                        .validate(ScalarKinds::finite),
                key
        );
    }

    /**
     * Registers a plain set command for each of the seven keys, then the normalize action that
     * rewrites the four coordinates together.
     */
    private static void defineConstantCommands(CimulinkEndpointBlockEntity entity, CommandRegistry commands) {
        commands.registerSetField(SET_CONSTANT_TYPE, CONSTANT_TYPE);
        commands.registerSetField(SET_CONSTANT_REAL_VALUE, CONSTANT_REAL_VALUE);
        commands.registerSetField(SET_CONSTANT_BOOL_VALUE, CONSTANT_BOOL_VALUE);
        commands.registerSetField(SET_CONSTANT_X, CONSTANT_X);
        commands.registerSetField(SET_CONSTANT_Y, CONSTANT_Y);
        commands.registerSetField(SET_CONSTANT_Z, CONSTANT_Z);
        commands.registerSetField(SET_CONSTANT_W, CONSTANT_W);
        commands.register(NORMALIZE_CONSTANT, (context, ignored) -> {
            // Checks editability of the type and the four coordinates before reading anything; the
            // real and bool values are read below but not checked, since the handler never writes
            // them.
            context.requireEditable(CONSTANT_TYPE);
            context.requireEditable(CONSTANT_X);
            context.requireEditable(CONSTANT_Y);
            context.requireEditable(CONSTANT_Z);
            context.requireEditable(CONSTANT_W);
            // Reads live values through context.blockEntity().state() at the moment the command
            // runs; normalized() supplies the new components.
            ConstantConfig normalized = new ConstantConfig(
                    context.blockEntity().state().get(CONSTANT_TYPE),
                    context.blockEntity().state().get(CONSTANT_REAL_VALUE),
                    context.blockEntity().state().get(CONSTANT_BOOL_VALUE),
                    context.blockEntity().state().get(CONSTANT_X),
                    context.blockEntity().state().get(CONSTANT_Y),
                    context.blockEntity().state().get(CONSTANT_Z),
                    context.blockEntity().state().get(CONSTANT_W)
            ).normalized();
            // Only X, Y, Z and W are written back, so the type, real and bool values stay as they
            // were.
            context.blockEntity().state().set(CONSTANT_X, normalized.x());
            context.blockEntity().state().set(CONSTANT_Y, normalized.y());
            context.blockEntity().state().set(CONSTANT_Z, normalized.z());
            context.blockEntity().state().set(CONSTANT_W, normalized.w());
        });
    }

    /**
     * Every widget is declared on one page and group; visibility per type is attached afterwards
     * through showWhen behaviours keyed on CONSTANT_TYPE.
     */
    private static void defineConstantUi(CimulinkEndpointBlockEntity entity, UiSchema.Builder ui) {
        ui.page("control", SynaxisUiText.text("common.page.control"))
                .group("source", SynaxisUiText.text("cimulink.common.group.source"))
                .option(CONSTANT_TYPE, GenericSignalMode.class)
                .id("type")
                .label(SynaxisUiText.text("cimulink.common.field.type"))
                .optionLabel(GenericSignalMode.REAL, SynaxisUiText.text("cimulink.common.option.real"))
                .optionLabel(GenericSignalMode.BOOLEAN, SynaxisUiText.text("cimulink.common.option.boolean"))
                .optionLabel(GenericSignalMode.VEC3, SynaxisUiText.text("cimulink.common.option.vec3"))
                .optionLabel(GenericSignalMode.QUATERNION, SynaxisUiText.text("cimulink.common.option.quaternion"))
                .command(SET_CONSTANT_TYPE)
                .number(CONSTANT_REAL_VALUE)
                .id("real_value")
                .label(SynaxisUiText.text("cimulink.common.field.value"))
                .format("%.3f")
                .command(SET_CONSTANT_REAL_VALUE)
                .toggle(CONSTANT_BOOL_VALUE)
                .id("bool_value")
                .label(SynaxisUiText.text("cimulink.common.field.value"))
                .command(SET_CONSTANT_BOOL_VALUE)
                .number(CONSTANT_X)
                .id("x")
                .label(Component.literal("X"))
                .format("%.3f")
                .command(SET_CONSTANT_X)
                .number(CONSTANT_Y)
                .id("y")
                .label(Component.literal("Y"))
                .format("%.3f")
                .command(SET_CONSTANT_Y)
                .number(CONSTANT_Z)
                .id("z")
                .label(Component.literal("Z"))
                .format("%.3f")
                .command(SET_CONSTANT_Z)
                .number(CONSTANT_W)
                .id("w")
                .label(Component.literal("W"))
                .format("%.3f")
                .command(SET_CONSTANT_W)
                .action("normalize")
                .label(SynaxisUiText.text("cimulink.common.action.normalize"))
                .command(NORMALIZE_CONSTANT);
        // The id strings passed to showWhen must match the .id values given above, such as
        // real_value and bool_value, for the rule to reach the intended widget.
        ui.behavior(LdLibUiBehaviors.showWhen(CONSTANT_TYPE, type -> type == GenericSignalMode.REAL, "real_value"));
        ui.behavior(LdLibUiBehaviors.showWhen(CONSTANT_TYPE, type -> type == GenericSignalMode.BOOLEAN, "bool_value"));
        // For VEC3, x, y, z and the normalize action are shown while w stays hidden, because only
        // the rule below reveals w.
        ui.behavior(LdLibUiBehaviors.showWhen(
                CONSTANT_TYPE,
                type -> type == GenericSignalMode.VEC3 || type == GenericSignalMode.QUATERNION,
                "x", "y", "z", "normalize"
        ));
        // Combined with the rule above, a QUATERNION constant shows x, y, z, w and normalize
        // together.
        ui.behavior(LdLibUiBehaviors.showWhen(CONSTANT_TYPE, type -> type == GenericSignalMode.QUATERNION, "w"));
    }

    /**
     * Returns false for null as well as NaN and both infinities: 3.0 passes, while 0.0/0.0 and
     * 1.0/0.0 do not.
     */
    private static boolean finite(Double value) {
        return value != null && Double.isFinite(value);
    }

}
