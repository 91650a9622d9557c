/*
 * Exercises one circuit block entity through its command interface. Each test instance builds its
 * own ServerLevel and player rather than using the shared level, and puts a circuit at the origin.
 * run encodes a value with the command's own codec and submits it through runCommand as that
 * player, so tests go through the same byte path as a screen. Items enter through the block's
 * inventory or through submitHeldStack, and count reads a slot. The tests cover draft validation
 * and templates, deploying against inventory contents, locked items being reused or returned,
 * creative deployment, and a real client screen that enables editing once a saved blueprint is
 * picked.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import static com.brabefen.synaxis.content.blocks.circuit.CircuitBlockEntity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.example.SynaxisExample;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.RealConstantConfig;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.*;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.network.BlockStateDeltaPayload;
import com.brabefen.synaxis.foundation.state.SynaxisCodecs;
import com.brabefen.synaxis.foundation.ui.Unit;
import com.brabefen.synaxis.foundation.ui.session.UiCommandResult;
import com.brabefen.synaxis.registry.SynaxisBlocks;
import com.lowdragmc.lowdraglib2.gui.holder.ModularUIContainerScreen;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Selector;
import com.mojang.serialization.Codec;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class CircuitBlockEntityTest {
    static {
        // Runs before any field initializer, so registration is finished before
        // SynaxisBlocks.CIRCUIT.get() is called below.
        SynaxisExample.start();
    }

    /**
     * JUnit builds a new instance per test method by default, so each test gets a fresh level,
     * player and circuit.
     */
    final ServerLevel level = new ServerLevel(new MinecraftServer());
    final ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
    /**
     * Field initializers run in order, so this placement happens before circuit reads the block
     * entity at the same position.
     */
    final boolean placed = level.setBlock(BlockPos.ZERO, SynaxisBlocks.CIRCUIT.get().defaultBlockState(), 3);
    final CircuitBlockEntity circuit = (CircuitBlockEntity) level.getBlockEntity(BlockPos.ZERO);

    @SuppressWarnings("unchecked")
    UiCommandResult run(CommandKey<?> command, Object value) {
        // The cast lets any value reach the codec; the value's type must match the command's codec
        // or encoding fails.
        return circuit.runCommand(player, command.id(), SynaxisCodecs.toBytes((Codec<Object>) command.codec(), value));
    }

    static ItemStack stack(Block block, int count) {
        // Looks the item up under the block's registry id, which relies on each block having a
        // block item with the same id.
        return new ItemStack(BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(block)), count);
    }

    int count(int slot) {
        return circuit.inventory().getStackInSlot(slot).getCount();
    }

    @Test
    void applyCompilesTheEditorsDraftAndTemplatesMakeDrafts() {
        var editor = new CircuitEditorState(CircuitBlueprint.empty());
        editor.addComponent(PaletteEntry.PUBLIC_INPUT);
        editor.addComponent(PaletteEntry.PUBLIC_OUTPUT);
        editor.addComponent(PaletteEntry.WEIGHTED_SUM);
        // Wires the weighted sum's output back into its own input, so this first apply is rejected
        // and the draft stays empty.
        editor.connect(new EndpointRef("weighted_sum", "out", true), new EndpointRef("weighted_sum", "in0", false));
        var rejected = run(APPLY_DRAFT_BLUEPRINT, editorPayload(editor.blueprint()));
        assertFalse(rejected.accepted());
        assertEquals(CircuitBlueprint.empty(), circuit.draftBlueprint());

        editor.removeSelectedComponent();
        editor.connect(new EndpointRef("in", "out", true), new EndpointRef("out", "in", false));
        editor.setName("Lift");
        assertTrue(run(APPLY_DRAFT_BLUEPRINT, editorPayload(editor.blueprint())).accepted());
        // The real value is set before the constant template is created, and the first node's
        // config shows the template picked up 2.5.
        run(SET_DRAFT_REAL_VALUE, 2.5);
        run(CREATE_REAL_CONSTANT_DRAFT, Unit.INSTANCE);
        assertEquals(new RealConstantConfig(2.5), circuit.draftBlueprint().definition().nodes().getFirst().config());
        run(CREATE_REAL_PASSTHROUGH_DRAFT, Unit.INSTANCE);
        // The passthrough template takes the name "Lift" that was applied earlier.
        assertEquals(CircuitDraftTemplates.realPassthrough("Lift"), circuit.draftBlueprint());
    }

    @Test
    void deployPaysReturnGivesBackAndOnlyComponentBlocksGoIn() {
        // This test's player joins its level's player list so packets sent to it are recorded.
        level.getServer().getPlayerList().getPlayers().add(player);
        circuit.openScreen(player);
        circuit.setDraftBlueprint(CircuitDraftTemplates.realConstant("c", 1.0));
        String missing = "Missing items: synaxis:cimulink_output_port x1, synaxis:cimulink_real_constant x1";
        assertEquals(missing, run(DEPLOY_DRAFT, Unit.INSTANCE).message());
        // The draft was refused before this tick; the check below finds the refusal text among the
        // packets already sent.
        level.tickBlockEntities();
        // The screen shows the refusal: it goes out before the tick rewrites the diagnostics.
        assertTrue(PacketDistributor.SENT.stream().anyMatch(sent -> sent.target() == player && sent.payload() instanceof BlockStateDeltaPayload delta
                && delta.fields().stream().anyMatch(field -> field.fieldId().equals(DIAGNOSTICS.id()) && missing.equals(SynaxisCodecs.fromBytes(DIAGNOSTICS.codec(), field.data())))));
        // A refused deploy leaves the live blueprint empty.
        assertEquals(CircuitBlueprint.empty(), circuit.liveBlueprint());
        circuit.inventory().setStackInSlot(0, stack(SynaxisBlocks.CIMULINK_REAL_CONSTANT.get(), 1));
        // Slot 0 holds one real constant and slot 5 holds two output ports; nothing else is
        // stocked yet.
        circuit.inventory().setStackInSlot(5, stack(SynaxisBlocks.CIMULINK_OUTPUT_PORT.get(), 2));
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(SynaxisBlocks.CIRCUIT.get(), 1));
        // A circuit block is not a component block, so it is refused and stays in the hand.
        assertFalse(circuit.submitHeldStack(player, InteractionHand.MAIN_HAND));
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(SynaxisBlocks.CIMULINK_INPUT_PORT.get(), 1));
        // The input port is accepted from the hand and leaves it empty; the counts below show it
        // landed in slot 1.
        assertTrue(circuit.submitHeldStack(player, InteractionHand.MAIN_HAND));
        assertTrue(player.getMainHandItem().isEmpty());
        assertTrue(run(DEPLOY_DRAFT, Unit.INSTANCE).accepted());
        // Worked: the constant draft costs one constant and one output port, so slot 0 goes 1→0
        // and slot 5 goes 2→1. Slot 1 keeps its input port, and the live cost lists two item
        // kinds.
        assertEquals(List.of(0, 1, 1, 2), List.of(count(0), count(1), count(5), circuit.liveCost().itemCounts().size()));
        // The locked output is reused, the input taken and the constant handed back.
        circuit.setDraftBlueprint(CircuitDraftTemplates.realPassthrough("p"));
        assertTrue(run(DEPLOY_DRAFT, Unit.INSTANCE).accepted());
        // Worked: slot 0 gets its constant back (0→1), slot 1 gives up the input port (1→0), and
        // slot 5 stays at 1.
        assertEquals(List.of(1, 0, 1), List.of(count(0), count(1), count(5)));
        level.tickBlockEntities();
        // Read after a tick; draft and live both show zero nodes alongside the one input, one
        // output and two locked items.
        assertEquals("draft nodes=0, live nodes=0, in=1, out=1, locked items=2", circuit.getState(PREVIEW));
        assertEquals("in", circuit.definition().schema().inputs().getFirst().name());

        assertTrue(run(RETURN_LIVE, Unit.INSTANCE).accepted());
        // Returning the live circuit puts the input port back into slot 1.
        assertEquals(List.of(1, 1, 1), List.of(count(0), count(1), count(5)));
        player.setGameMode(GameType.CREATIVE);
        assertTrue(run(DEPLOY_DRAFT, Unit.INSTANCE).accepted());
        // In creative the deploy takes nothing, so all three counts are unchanged.
        assertEquals(List.of(1, 1, 1), List.of(count(0), count(1), count(5)));
        // Returned into a full block, each locked item reaches a survival player once.
        player.setGameMode(GameType.SURVIVAL);
        // Every one of the 27 slots is filled with 64 constants, leaving no room for returned
        // items in the block.
        for (int slot = 0; slot < 27; slot++) {
            circuit.inventory().setStackInSlot(slot, stack(SynaxisBlocks.CIMULINK_REAL_CONSTANT.get(), 64));
        }
        assertTrue(run(RETURN_LIVE, Unit.INSTANCE).accepted());
        // The player's inventory then holds exactly the two locked ports, one of each.
        assertEquals(List.of("synaxis:cimulink_input_port x1", "synaxis:cimulink_output_port x1"), player.getInventory().items.stream()
                .filter(item -> !item.isEmpty()).map(item -> BuiltInRegistries.ITEM.getKey(item.getItem()) + " x" + item.getCount()).toList());
    }

    @Test
    @SuppressWarnings("unchecked")
    void pickingASavedBlueprintEnablesEditAndImport() throws Exception {
        // This test uses the shared start, since it needs a client screen, and that screen is
        // opened for the shared server player.
        var start = SynaxisExample.start();
        // Saves a blueprint named lift to the local blueprint files so the picker has an entry to
        // select.
        CircuitBlueprintFiles.local().save("lift", CircuitDraftTemplates.realConstant("Lift", 1.0));
        BlockPos pos = new BlockPos(6, 64, 6);
        start.client().level.setBlock(pos, SynaxisBlocks.CIRCUIT.get().defaultBlockState(), 3);
        // The circuit is placed in both the client and the server level at the same position;
        // opening it on the server puts the screen on the shared client.
        start.serverLevel().setBlock(pos, SynaxisBlocks.CIRCUIT.get().defaultBlockState(), 3);
        ((CircuitBlockEntity) start.serverLevel().getBlockEntity(pos)).openScreen(start.serverPlayer());
        // The page is the root's fourth child; the screen is closed right away, but the element
        // tree it held stays usable.
        var page = ((ModularUIContainerScreen) start.client().screen).menu.modularUI.ui().root().getChildren().get(3);
        start.client().setScreen(null);
        var edit = page.getChildren().get(3).getChildren().getFirst();
        // The edit control starts inactive, and becomes active only once the saved entry is
        // selected in the picker.
        assertFalse(edit.isActive());
        ((Selector<CircuitBlueprintFiles.Entry>) page.getChildren().get(1).getChildren().get(1)).setSelected(new CircuitBlueprintFiles.Entry("lift"), true);
        assertTrue(edit.isActive());
    }
}
