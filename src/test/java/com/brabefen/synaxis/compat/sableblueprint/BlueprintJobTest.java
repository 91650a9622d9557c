package com.brabefen.synaxis.compat.sableblueprint;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.compat.sableblueprint.cimulink.CimulinkBlueprintEvent;
import com.brabefen.synaxis.compat.sableblueprint.controllerwire.ControllerWireBlueprintEvent;
import com.brabefen.synaxis.compat.sableblueprint.joint.JointBlueprintEvent;
import com.brabefen.synaxis.content.blocks.motor.*;
import com.brabefen.synaxis.content.blocks.tweakerminal.*;
import com.brabefen.synaxis.foundation.blockentity.*;
import com.brabefen.synaxis.foundation.controllerwire.*;

import dev.rew1nd.sableschematicapi.api.blueprint.*;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.*;
import java.util.function.Function;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

import org.junit.jupiter.api.Test;

class BlueprintJobTest {
    private final ServerLevel level = new ServerLevel(new MinecraftServer());

    @Test
    void placedCopyGetsMappedIntentWiresAndStateButNothingLeadingOutside() {
        SableBlueprintEventRegistry.register(new JointBlueprintEvent());
        SableBlueprintEventRegistry.register(new CimulinkBlueprintEvent());
        SableBlueprintEventRegistry.register(new ControllerWireBlueprintEvent());
        NetworkEntityBlock motor = block("motor", DynamicRevoluteMotorBlock::new, DynamicRevoluteMotorBlockEntity::new);
        NetworkEntityBlock terminal = block("terminal", TweakerminalBlock::new, TweakerminalBlockEntity::new);
        UUID body = UUID.randomUUID();
        UUID player = UUID.randomUUID();
        CompanionPhysicsBlockEntity joint = place(motor, new BlockPos(0, 64, 0));
        joint.setConnectionIntent(new BlockPos(1, 64, 0), Direction.EAST, Direction.UP, body);
        this.<CompanionPhysicsBlockEntity>place(motor, new BlockPos(2, 64, 0)).setConnectionIntent(new BlockPos(20, 64, 0), Direction.EAST, Direction.UP);
        this.<TweakerminalBlockEntity>place(terminal, new BlockPos(3, 64, 3)).linkTo(player);
        ControllerWireNetworkManager wires = ControllerWireNetworkManager.get(level);
        wires.add(new ControllerWire(new BlockPos(3, 64, 3), 4, new BlockPos(1, 65, 1), Direction.NORTH));
        wires.add(new ControllerWire(new BlockPos(3, 64, 3), 5, new BlockPos(30, 64, 0), Direction.NORTH));

        Blueprint blueprint = new BlueprintSaveSession(level, List.of(
                new SubLevelSaveFrame(0, UUID.randomUUID(), new BoundingBox3i(0, 64, 0, 3, 65, 3)),
                new SubLevelSaveFrame(1, body, new BoundingBox3i(10, 64, 0, 11, 64, 1)))).save();
        UUID placedBody = UUID.randomUUID();
        new BlueprintPlaceSession(level, Map.of(0, new BlockPos(100, 64, 100), 1, new BlockPos(200, 64, 0)),
                Map.of(1, new ServerSubLevel(placedBody, BlockPos.ZERO, BlockPos.ZERO))).place(blueprint);

        CompanionPhysicsBlockEntity copy = (CompanionPhysicsBlockEntity) level.getBlockEntity(new BlockPos(100, 64, 100));
        assertTrue(copy.hasConnectionIntent());
        assertEquals(new BlockPos(101, 64, 100), copy.connectionTarget());
        assertEquals(Direction.EAST, copy.companionDirection());
        assertEquals(Optional.of(placedBody), copy.expectedCompanionUuid());
        assertFalse(((CompanionPhysicsBlockEntity) level.getBlockEntity(new BlockPos(102, 64, 100))).hasConnectionIntent());
        assertTrue(((TweakerminalBlockEntity) level.getBlockEntity(new BlockPos(103, 64, 103))).isLinkedTo(player));
        assertEquals(3, wires.wires().size());
        assertTrue(wires.wires().contains(new ControllerWire(new BlockPos(103, 64, 103), 4, new BlockPos(101, 65, 101), Direction.NORTH)));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> T place(NetworkEntityBlock block, BlockPos pos) {
        level.setBlock(pos, block.defaultBlockState(), 3);
        return (T) level.getBlockEntity(pos);
    }

    private static NetworkEntityBlock block(String name, Function<BlockBehaviour.Properties, NetworkEntityBlock> block, Factory blockEntity) {
        NetworkEntityBlock created = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("h10blueprint", name), block.apply(BlockBehaviour.Properties.of()));
        BlockEntityType<?>[] type = new BlockEntityType<?>[1];
        type[0] = new BlockEntityType<>((pos, state) -> blockEntity.create(type[0], pos, state), List.of(created));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("h10blueprint", name), type[0]);
        SableBlueprintMapperRegistry.register(type[0], new SynaxisNetworkBlockEntityBlueprintMapper());
        return created;
    }

    private interface Factory {
        BlockEntity create(BlockEntityType<?> type, BlockPos pos, BlockState state);
    }
}
