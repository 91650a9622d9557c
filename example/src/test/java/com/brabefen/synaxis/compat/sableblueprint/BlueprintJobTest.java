/*
 * Builds a small contraption in the shared server level near x 1000, saves it as a two-frame
 * blueprint and places the copy elsewhere. It then checks that everything inside the saved box is
 * remapped onto the copy and that references leading outside the box are dropped. The setup
 * contains a motor whose connection intent points inside the box and names the second frame's
 * body, an actuator whose intent points outside, a tweakerminal linked to a player, two Cimulink
 * endpoints linked in the level runtime, and two controller wires: one wire ends inside the box
 * and one ends outside it. place puts each block relative to (1000, 64, 0), so every offset passed
 * to it lands inside frame 0.
 */
package com.brabefen.synaxis.compat.sableblueprint;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.ScalarKinds;
import com.brabefen.synaxis.content.blocks.tweakerminal.TweakerminalBlockEntity;
import com.brabefen.synaxis.example.SynaxisExample;
import com.brabefen.synaxis.foundation.blockentity.CompanionPhysicsBlockEntity;
import com.brabefen.synaxis.foundation.cimulink.game.graph.LinkRecord;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.*;
import com.brabefen.synaxis.foundation.controllerwire.*;
import com.brabefen.synaxis.registry.SynaxisBlocks;
import com.tterrag.registrate.util.entry.BlockEntry;

import dev.rew1nd.sableschematicapi.api.blueprint.*;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

class BlueprintJobTest {
    /**
     * The level comes from the shared start, so the Cimulink runtime and wire manager used here
     * persist across tests in the same JVM.
     */
    private final ServerLevel level = SynaxisExample.start().serverLevel();

    @Test
    void placedCopyGetsMappedIntentLinksWiresAndStateButNothingLeadingOutside() {
        UUID body = UUID.randomUUID();
        UUID player = UUID.randomUUID();
        // Motor at (1000,64,0); its target (1001,64,0) lies inside frame 0's box, and body is the
        // id given to frame 1 below.
        this.<CompanionPhysicsBlockEntity>place(SynaxisBlocks.DYNAMIC_REVOLUTE_MOTOR, 0, 0, 0)
                .setConnectionIntent(new BlockPos(1001, 64, 0), Direction.EAST, Direction.UP, body);
        // Actuator at (1002,64,0) aims at (20,64,0), outside both frames, so the copy must end up
        // without an intent.
        this.<CompanionPhysicsBlockEntity>place(SynaxisBlocks.HYDRAULIC_LINEAR_ACTUATOR, 2, 0, 0)
                .setConnectionIntent(new BlockPos(20, 64, 0), Direction.EAST, Direction.UP);
        this.<TweakerminalBlockEntity>place(SynaxisBlocks.TWEAKERMINAL, 3, 0, 3).linkTo(player);
        CimulinkEndpointBlockEntity constant = place(SynaxisBlocks.CIMULINK_REAL_CONSTANT, 0, 1, 0);
        CimulinkEndpointBlockEntity port = place(SynaxisBlocks.CIMULINK_OUTPUT_PORT, 1, 1, 0);
        constant.setConfigValue(ScalarKinds.REAL_VALUE, 2.5);
        // Both endpoints are synced into the runtime before connect, and connect reports success
        // as an empty result.
        constant.syncEndpointRuntimeNow();
        port.syncEndpointRuntimeNow();
        CimulinkLevelRuntime runtime = CimulinkWorldRuntimes.forLevel(level);
        assertTrue(runtime.connect(constant.id(), "out", port.id(), "in").isEmpty());
        ControllerWireNetworkManager wires = ControllerWireNetworkManager.get(level);
        // Both ends of this wire lie inside frame 0: (1003,64,3) is the tweakerminal and
        // (1001,65,1) is within x 1000–1003, y 64–65, z 0–3.
        wires.add(new ControllerWire(new BlockPos(1003, 64, 3), 4, new BlockPos(1001, 65, 1), Direction.NORTH));
        // This wire leads to (30,64,0), outside every frame, so placing the blueprint should not
        // copy it.
        wires.add(new ControllerWire(new BlockPos(1003, 64, 3), 5, new BlockPos(30, 64, 0), Direction.NORTH));

        // Frame 0's box spans every block placed above; frame 1 carries body, so references to
        // that body can be remapped.
        Blueprint blueprint = new BlueprintSaveSession(level, List.of(
                new SubLevelSaveFrame(0, UUID.randomUUID(), new BoundingBox3i(1000, 64, 0, 1003, 65, 3)),
                new SubLevelSaveFrame(1, body, new BoundingBox3i(1010, 64, 0, 1011, 64, 1)))).save();
        UUID placedBody = UUID.randomUUID();
        // Frame 0's box minimum (1000,64,0) maps to (1100,64,100), a shift of (+100, 0, +100).
        // Frame 1 maps to a new sub-level with the id placedBody.
        new BlueprintPlaceSession(level, Map.of(0, new BlockPos(1100, 64, 100), 1, new BlockPos(1200, 64, 0)),
                Map.of(1, new ServerSubLevel(placedBody, BlockPos.ZERO, BlockPos.ZERO))).place(blueprint);

        CompanionPhysicsBlockEntity joint = (CompanionPhysicsBlockEntity) level.getBlockEntity(new BlockPos(1100, 64, 100));
        // Worked: the saved target (1001,64,0) shifted by (+100,0,+100) gives (1101,64,100); the
        // expected companion becomes placedBody because body belonged to frame 1.
        assertEquals(new BlockPos(1101, 64, 100), joint.connectionTarget());
        assertEquals(Direction.EAST, joint.companionDirection());
        assertEquals(Optional.of(placedBody), joint.expectedCompanionUuid());
        // The actuator copy at (1102,64,100) has no intent, because its saved target lay outside
        // the blueprint.
        assertFalse(((CompanionPhysicsBlockEntity) level.getBlockEntity(new BlockPos(1102, 64, 100))).hasConnectionIntent());
        assertTrue(((TweakerminalBlockEntity) level.getBlockEntity(new BlockPos(1103, 64, 103))).isLinkedTo(player));
        CimulinkEndpointBlockEntity constantCopy = (CimulinkEndpointBlockEntity) level.getBlockEntity(new BlockPos(1100, 65, 100));
        CimulinkEndpointBlockEntity portCopy = (CimulinkEndpointBlockEntity) level.getBlockEntity(new BlockPos(1101, 65, 100));
        assertEquals(2.5, constantCopy.configValue(ScalarKinds.REAL_VALUE));
        // The constant keeps its configured 2.5 but gets a fresh endpoint id, and the link is
        // recreated between the two copies' ids.
        assertNotEquals(constant.id(), constantCopy.id());
        assertTrue(runtime.runtime().links().contains(LinkRecord.of(constantCopy.id(), "out", portCopy.id(), "in")));
        // Both wire ends shift by (+100,0,+100): (1003,64,3) becomes (1103,64,103) and (1001,65,1)
        // becomes (1101,65,101); the channel 4 and the NORTH side are kept.
        assertTrue(wires.wires().contains(new ControllerWire(new BlockPos(1103, 64, 103), 4, new BlockPos(1101, 65, 101), Direction.NORTH)));
        // Three wires remain at x ≥ 1000: the two saved ones plus one copy. A copy of the outward
        // wire would make four.
        assertEquals(3, wires.wires().stream().filter(wire -> wire.controller().getX() >= 1000).count());
    }

    @SuppressWarnings("unchecked")
    private <T> T place(BlockEntry<?> block, int x, int y, int z) {
        BlockPos pos = new BlockPos(1000 + x, 64 + y, z);
        level.setBlock(pos, block.get().defaultBlockState(), 3);
        // Unchecked cast to whatever type the caller assigns to; a wrong type fails with a
        // ClassCastException at the caller.
        return (T) level.getBlockEntity(pos);
    }
}
