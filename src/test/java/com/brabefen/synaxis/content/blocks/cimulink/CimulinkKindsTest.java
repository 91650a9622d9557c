/*
 * Tests built-in Cimulink endpoint blocks. Each block is placed in a level, configured through the
 * same command path a player uses, wired port to port through the level's Cimulink runtime, and
 * checked by reading its preview text. Each placement goes one x step further along, so blocks
 * never overlap. The tick helper runs the block entities, then the runtime, then the block
 * entities again, so a preview shows the values just computed. Assertions compare whole preview
 * strings, which list the input values and then the output values.
 */
package com.brabefen.synaxis.content.blocks.cimulink;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.*;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.*;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.*;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.*;
import com.brabefen.synaxis.foundation.ui.Unit;
import com.brabefen.synaxis.registry.SynaxisBlocks;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;

import org.junit.jupiter.api.Test;

class CimulinkKindsTest {
    static {
        SynaxisTestMod.load();
    }

    private static final StateKey<String> PREVIEW = StateKey.string(Synaxis.id("cimulink/preview"), "");
    /**
     * JUnit makes a new instance for each test, so each test gets its own level and player and no
     * placements or links carry over between tests.
     */
    private final ServerLevel level = new ServerLevel(new MinecraftServer());
    private final ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
    private int placed;

    private CimulinkEndpointBlockEntity place(BlockEntry<CimulinkEndpointBlock> block) {
        // placed counts up from 0, so the first block sits at x 0, the next at x 1, and so on, all
        // at y 64.
        return SynaxisTestMod.place(level, block, new BlockPos(placed++, 64, 0));
    }

    private <T> boolean set(CimulinkEndpointBlockEntity block, CommandKey<T> command, T value) {
        // Moves the player to the block's centre on x so the command is not refused for distance.
        // The value is encoded with the command's own codec, and only whether it was accepted is
        // returned.
        player.setPos(block.getBlockPos().getX() + 0.5, 64, 0);
        return block.runCommand(player, command.id(), SynaxisCodecs.toBytes(command.codec(), value)).accepted();
    }

    private void link(CimulinkEndpointBlockEntity from, String out, CimulinkEndpointBlockEntity to, String in) {
        // Block entities tick once before connecting, as in every test here. connect must return
        // an empty Optional, meaning no error.
        level.tickBlockEntities();
        assertEquals(Optional.empty(), CimulinkWorldRuntimes.forLevel(level).connect(from.id(), out, to.id(), in));
    }

    /** The preview after block entities, the Cimulink runtime and block entities again tick. */
    private String tick(CimulinkEndpointBlockEntity shown) {
        level.tickBlockEntities();
        CimulinkWorldRuntimes.forLevel(level).tick();
        level.tickBlockEntities();
        return shown.getState(PREVIEW);
    }

    /**
     * Places a real constant already set to value, ready to feed other blocks from its port out.
     */
    private CimulinkEndpointBlockEntity real(double value) {
        var constant = place(SynaxisBlocks.CIMULINK_REAL_CONSTANT);
        assertTrue(set(constant, ScalarKinds.SET_REAL_VALUE, value));
        return constant;
    }

    private CimulinkEndpointBlockEntity bool(boolean value) {
        var constant = place(SynaxisBlocks.CIMULINK_BOOL_CONSTANT);
        assertTrue(set(constant, ScalarKinds.SET_BOOL_VALUE, value));
        return constant;
    }

    @Test
    void constantOutputsItsTypeAndNormalizeRewritesTheCoordinates() {
        var constant = place(SynaxisBlocks.CIMULINK_CONSTANT);
        assertTrue(set(constant, ScalarKinds.SET_CONSTANT_REAL_VALUE, 1.25));
        // A new constant starts in real mode, so setting the real value alone shows up on out.
        assertEquals("out: out=1.25", tick(constant));
        assertTrue(set(constant, ScalarKinds.SET_CONSTANT_TYPE, GenericSignalMode.BOOLEAN));
        assertTrue(set(constant, ScalarKinds.SET_CONSTANT_BOOL_VALUE, true));
        assertEquals("out: out=true", tick(constant));
        assertTrue(set(constant, ScalarKinds.SET_CONSTANT_TYPE, GenericSignalMode.VEC3));
        assertTrue(set(constant, ScalarKinds.SET_CONSTANT_X, 3.0));
        assertTrue(set(constant, ScalarKinds.SET_CONSTANT_Y, 4.0));
        assertTrue(set(constant, ScalarKinds.NORMALIZE_CONSTANT, Unit.INSTANCE));
        // Normalizing (3, 4, 0) divides each part by the length 5, giving (0.6, 0.8, 0).
        assertEquals("out: out=(0.6, 0.8, 0)", tick(constant));
        assertTrue(set(constant, ScalarKinds.SET_CONSTANT_TYPE, GenericSignalMode.QUATERNION));
        assertTrue(set(constant, ScalarKinds.NORMALIZE_CONSTANT, Unit.INSTANCE));
        // After switching to quaternion, x and y stay at 0.6 and 0.8 and the fourth part is 1.
        // Normalizing divides by √2 ≈ 1.414, giving (0.424, 0.566, 0, 0.707).
        assertEquals("out: out=(0.424, 0.566, 0, 0.707)", tick(constant));
    }

    @Test
    void comparatorComparesPortsInEachModeWithinEpsilon() {
        var input = place(SynaxisBlocks.CIMULINK_INPUT_PORT);
        var comparator = place(SynaxisBlocks.CIMULINK_REAL_COMPARATOR);
        var output = place(SynaxisBlocks.CIMULINK_OUTPUT_PORT);
        // a gets 1.05 and b gets 1. Their difference of 0.05 lies within the epsilon of 0.1 set
        // next.
        assertTrue(set(input, ScalarKinds.SET_REAL_VALUE, 1.05));
        assertTrue(set(comparator, ScalarKinds.SET_COMPARISON_EPSILON, 0.1));
        link(input, "out", comparator, "a");
        link(real(1), "out", comparator, "b");
        link(input, "out", output, "in");
        StringBuilder results = new StringBuilder();
        for (ComparisonMode mode : ComparisonMode.values()) {
            assertTrue(set(comparator, ScalarKinds.SET_COMPARISON_MODE, mode));
            // Strips the fixed input prefix so only the boolean output is collected, one result
            // per mode.
            results.append(tick(comparator).substring("in: a=1.05, b=1\nout: out=".length())).append(' ');
        }
        // The results follow ComparisonMode's declaration order, with a=1.05, b=1 and epsilon 0.1.
        assertEquals("false false true true true false ", results.toString());
        // The output port fed from the same input shows its value unchanged.
        assertEquals("in: in=1.05", output.getState(PREVIEW));
    }

    @Test
    void weightedSumAndFunctionDispatchComputeFromTheirFields() {
        var sum = place(SynaxisBlocks.CIMULINK_WEIGHTED_SUM);
        var dispatch = place(SynaxisBlocks.CIMULINK_FUNCTION_DISPATCH);
        // Three inputs. Weights 1 and 2 are set here, and weight 0 keeps its default.
        assertTrue(set(sum, WeightedSumKinds.INPUT_COUNT.command(), 3.0));
        assertTrue(set(sum, WeightedSumKinds.WEIGHTS.get(1).command(), 0.5));
        assertTrue(set(sum, WeightedSumKinds.WEIGHTS.get(2).command(), -2.0));
        // A fractional input count and a NaN weight are both refused, which leaves the earlier
        // values in place.
        assertFalse(set(sum, WeightedSumKinds.INPUT_COUNT.command(), 1.5));
        assertFalse(set(sum, WeightedSumKinds.WEIGHTS.get(0).command(), Double.NaN));
        assertTrue(set(dispatch, FunctionDispatchKinds.FUNCTION.command(), RealFunction.NEGATE));
        link(real(2), "out", sum, "in0");
        link(real(3), "out", sum, "in1");
        link(real(1), "out", sum, "in2");
        link(sum, "out", dispatch, "in");
        // 2·w0 + 3·0.5 + 1·(−2) equals 1.5 only when w0 is 1, so the default weight is 1.
        assertEquals("in: in0=2, in1=3, in2=1\nout: out=1.5", tick(sum));
        // Within the same tick, the dispatch already reads 1.5 and negates it.
        assertEquals("in: in=1.5\nout: out=-1.5", dispatch.getState(PREVIEW));
        // A loop through no stateful component cannot run.
        link(dispatch, "out", sum, "in0");
        assertEquals("offline", tick(sum));
    }

    @Test
    void flexibleBooleanAndMuxSelectFromBooleanInputs() {
        var gate = place(SynaxisBlocks.CIMULINK_FLEXIBLE_BOOLEAN);
        var mux = place(SynaxisBlocks.CIMULINK_MUX2);
        assertTrue(set(gate, LogicKinds.OPERATION.command(), BooleanOperation.XOR));
        // The gate has three inputs, and in1 is left unlinked.
        assertTrue(set(gate, LogicKinds.INPUT_COUNT.command(), 3.0));
        link(bool(true), "out", gate, "in0");
        link(bool(false), "out", gate, "in2");
        link(gate, "out", mux, "select");
        link(real(4), "out", mux, "a");
        link(real(7), "out", mux, "b");
        // The unlinked in1 reads false, so true XOR false XOR false gives true.
        assertEquals("in: in0=true, in1=false, in2=false\nout: out=true", tick(gate));
        // A true select picks b, so out is 7.
        assertEquals("in: select=true, a=4, b=7\nout: out=7", mux.getState(PREVIEW));
    }

    @Test
    void flipFlopAndShifterCarryStateFromTickToTick() {
        var flipFlop = place(SynaxisBlocks.CIMULINK_FLIP_FLOP);
        var shifter = place(SynaxisBlocks.CIMULINK_SHIFTER);
        // The shifter length is set to 2.
        assertTrue(set(shifter, TemporalKinds.SHIFTER_LENGTH.command(), 2.0));
        link(bool(true), "out", flipFlop, "toggle");
        link(real(5), "out", shifter, "in");
        // First tick: the flip-flop still outputs false, and the shifter shows 0.
        assertEquals("in: toggle=true\nout: out=false in: in=5\nout: out=0", tick(flipFlop) + " " + shifter.getState(PREVIEW));
        // Second tick: the toggle has flipped the output to true, and the shifter still shows 0.
        assertEquals("in: toggle=true\nout: out=true in: in=5\nout: out=0", tick(flipFlop) + " " + shifter.getState(PREVIEW));
        // Third tick: the 5 fed in finally comes out of the shifter.
        assertEquals("in: toggle=true\nout: out=true in: in=5\nout: out=5", tick(flipFlop) + " " + shifter.getState(PREVIEW));
    }

    @Test
    void vectorsComposeAdaptBackAndSplit() {
        var compose = place(SynaxisBlocks.CIMULINK_COMPOSE_VEC3);
        var toQuaternion = place(SynaxisBlocks.CIMULINK_VECTOR_ADAPTER);
        var toVector = place(SynaxisBlocks.CIMULINK_VECTOR_ADAPTER);
        var split = place(SynaxisBlocks.CIMULINK_SPLIT_VEC3);
        // The other adapter is left at its default, which turns a vec3 into a quaternion, so only
        // this one is switched back.
        assertTrue(set(toVector, RoutingKinds.ADAPTER_MODE.command(), VectorAdapterMode.QUATERNION_TO_VEC3));
        link(real(0.5), "out", compose, "z");
        link(compose, "out", toQuaternion, "in");
        link(toQuaternion, "out", toVector, "in");
        link(toVector, "out", split, "in");
        // The result matches a rotation of 0.5 rad about z: sin(0.25) ≈ 0.247 and cos(0.25) ≈
        // 0.969.
        assertEquals("in: in=(0, 0, 0.5)\nout: out=(0, 0, 0.247, 0.969)", tick(toQuaternion));
        // Converting back recovers (0, 0, 0.5), which the splitter breaks into x, y and z.
        assertEquals("in: in=(0, 0, 0.5)\nout: x=0, y=0, z=0.5", split.getState(PREVIEW));
    }

}
