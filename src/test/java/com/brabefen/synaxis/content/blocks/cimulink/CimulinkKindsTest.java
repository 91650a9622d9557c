package com.brabefen.synaxis.content.blocks.cimulink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.SynaxisTestMod;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.FunctionDispatchKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.LogicKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.RoutingKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.ScalarKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.TemporalKinds;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.WeightedSumKinds;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.BooleanOperation;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealFunction;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.VectorAdapterMode;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.SynaxisCodecs;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.junit.jupiter.api.Test;

class CimulinkKindsTest {
    static {
        SynaxisTestMod.load();
    }

    private static final StateKey<String> PREVIEW = StateKey.string(Synaxis.id("cimulink/preview"), "");
    private final ServerLevel level = new ServerLevel(new MinecraftServer());
    private final ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
    private int placed;

    private CimulinkEndpointBlockEntity place(CimulinkEndpointBlockKind kind) {
        BlockPos pos = new BlockPos(placed++, 64, 0);
        level.setBlock(pos, new CimulinkEndpointBlock(BlockBehaviour.Properties.of(), kind).defaultBlockState(), 3);
        return (CimulinkEndpointBlockEntity) level.getBlockEntity(pos);
    }

    private <T> boolean set(CimulinkEndpointBlockEntity block, CommandKey<T> command, T value) {
        player.setPos(block.getBlockPos().getX() + 0.5, 64, 0);
        return block.runCommand(player, command.id(), SynaxisCodecs.toBytes(command.codec(), value)).accepted();
    }

    private void link(CimulinkEndpointBlockEntity from, String out, CimulinkEndpointBlockEntity to, String in) {
        level.tickBlockEntities();
        assertEquals(Optional.empty(), CimulinkWorldRuntimes.forLevel(level).connect(from.id(), out, to.id(), in));
    }

    /** A server tick: block entities, then the Cimulink runtime; the preview shows the state after it. */
    private void tick() {
        level.tickBlockEntities();
        CimulinkWorldRuntimes.forLevel(level).tick();
        level.tickBlockEntities();
    }

    private CimulinkEndpointBlockEntity real(double value) {
        CimulinkEndpointBlockEntity constant = place(ScalarKinds.REAL_CONSTANT);
        assertTrue(set(constant, ScalarKinds.SET_REAL_VALUE, value));
        return constant;
    }

    private CimulinkEndpointBlockEntity bool(boolean value) {
        CimulinkEndpointBlockEntity constant = place(ScalarKinds.BOOL_CONSTANT);
        assertTrue(set(constant, ScalarKinds.SET_BOOL_VALUE, value));
        return constant;
    }

    @Test
    void weightedSumAndFunctionDispatchComputeFromTheirFields() {
        CimulinkEndpointBlockEntity sum = place(WeightedSumKinds.WEIGHTED_SUM);
        CimulinkEndpointBlockEntity dispatch = place(FunctionDispatchKinds.FUNCTION_DISPATCH);
        assertTrue(set(sum, WeightedSumKinds.SET_INPUT_COUNT, 3.0));
        assertTrue(set(sum, WeightedSumKinds.SET_WEIGHTS.get(1), 0.5));
        assertTrue(set(sum, WeightedSumKinds.SET_WEIGHTS.get(2), -2.0));
        assertFalse(set(sum, WeightedSumKinds.SET_INPUT_COUNT, 9.0));
        assertFalse(set(sum, WeightedSumKinds.SET_INPUT_COUNT, 1.5));
        assertFalse(set(sum, WeightedSumKinds.SET_WEIGHTS.get(0), Double.NaN));
        assertTrue(set(dispatch, FunctionDispatchKinds.SET_FUNCTION, RealFunction.NEGATE));
        link(real(2), "out", sum, "in0");
        link(real(3), "out", sum, "in1");
        link(real(1), "out", sum, "in2");
        link(sum, "out", dispatch, "in");
        tick();
        assertEquals("in: in0=2, in1=3, in2=1\nout: out=1.5", sum.getState(PREVIEW));
        assertEquals("in: in=1.5\nout: out=-1.5", dispatch.getState(PREVIEW));
    }

    @Test
    void flexibleBooleanAndMuxSelectFromBooleanInputs() {
        CimulinkEndpointBlockEntity gate = place(LogicKinds.FLEXIBLE_BOOLEAN);
        CimulinkEndpointBlockEntity mux = place(RoutingKinds.MUX2);
        assertTrue(set(gate, LogicKinds.SET_OPERATION, BooleanOperation.XOR));
        assertTrue(set(gate, LogicKinds.SET_INPUT_COUNT, 3.0));
        assertFalse(set(gate, LogicKinds.SET_INPUT_COUNT, 0.0));
        link(bool(true), "out", gate, "in0");
        link(bool(false), "out", gate, "in2");
        link(gate, "out", mux, "select");
        link(real(4), "out", mux, "a");
        link(real(7), "out", mux, "b");
        tick();
        assertEquals("in: in0=true, in1=false, in2=false\nout: out=true", gate.getState(PREVIEW));
        assertEquals("in: select=true, a=4, b=7\nout: out=7", mux.getState(PREVIEW));
    }

    @Test
    void flipFlopAndShifterCarryStateFromTickToTick() {
        CimulinkEndpointBlockEntity toggle = bool(true);
        CimulinkEndpointBlockEntity flipFlop = place(TemporalKinds.FLIP_FLOP);
        CimulinkEndpointBlockEntity source = real(5);
        CimulinkEndpointBlockEntity shifter = place(TemporalKinds.SHIFTER);
        assertTrue(set(shifter, TemporalKinds.SET_SHIFTER_LENGTH, 2.0));
        assertFalse(set(shifter, TemporalKinds.SET_SHIFTER_LENGTH, 65.0));
        link(toggle, "out", flipFlop, "toggle");
        link(source, "out", shifter, "in");
        tick();
        assertEquals("in: toggle=true\nout: out=false", flipFlop.getState(PREVIEW));
        assertEquals("in: in=5\nout: out=0", shifter.getState(PREVIEW));
        tick();
        assertEquals("in: toggle=true\nout: out=true", flipFlop.getState(PREVIEW));
        assertEquals("in: in=5\nout: out=0", shifter.getState(PREVIEW));
        tick();
        assertEquals("in: toggle=true\nout: out=true", flipFlop.getState(PREVIEW));
        assertEquals("in: in=5\nout: out=5", shifter.getState(PREVIEW));
    }

    @Test
    void vectorsComposeAdaptBackAndSplit() {
        CimulinkEndpointBlockEntity compose = place(RoutingKinds.COMPOSE_VEC3);
        CimulinkEndpointBlockEntity toQuaternion = place(RoutingKinds.VECTOR_ADAPTER);
        CimulinkEndpointBlockEntity toVector = place(RoutingKinds.VECTOR_ADAPTER);
        CimulinkEndpointBlockEntity split = place(RoutingKinds.SPLIT_VEC3);
        assertTrue(set(toVector, RoutingKinds.SET_ADAPTER_MODE, VectorAdapterMode.QUATERNION_TO_VEC3));
        link(real(0.5), "out", compose, "z");
        link(compose, "out", toQuaternion, "in");
        link(toQuaternion, "out", toVector, "in");
        link(toVector, "out", split, "in");
        tick();
        assertEquals("in: in=(0, 0, 0.5)\nout: out=(0, 0, 0.247, 0.969)", toQuaternion.getState(PREVIEW));
        assertEquals("in: in=(0, 0, 0.5)\nout: x=0, y=0, z=0.5", split.getState(PREVIEW));
    }

    @Test
    void aNetworkThatCannotRunShowsOffline() {
        CimulinkEndpointBlockEntity sum = place(WeightedSumKinds.WEIGHTED_SUM);
        link(sum, "out", sum, "in0");
        tick();
        assertEquals("offline", sum.getState(PREVIEW));
    }
}
