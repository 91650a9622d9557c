/*
 * Tests the shared block entity machinery on Cimulink blocks. Commands are checked for validity,
 * distance and format before they change state. Persistent fields save and reload, and blueprint
 * state leaves out the endpoint id. The default screen binds fields to widgets in both directions,
 * but only while it is open. Every block is placed at the origin, so the reloaded copy goes into a
 * second level.
 */
package com.brabefen.synaxis.foundation.blockentity;

import static com.brabefen.synaxis.content.blocks.cimulink.kinds.builtin.ScalarKinds.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.*;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.foundation.cimulink.core.component.builtin.*;
import com.brabefen.synaxis.foundation.state.SynaxisCodecs;
import com.brabefen.synaxis.registry.SynaxisBlocks;
import com.lowdragmc.lowdraglib2.gui.holder.ModularUIContainerMenu;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.*;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class NetworkBlockEntityTest {
    static {
        SynaxisTestMod.load();
    }

    final ServerLevel level = new ServerLevel(new MinecraftServer());
    final ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());

    static CimulinkEndpointBlockEntity place(Level level, BlockEntry<?> block) {
        return SynaxisTestMod.place(level, block, BlockPos.ZERO);
    }

    String run(CimulinkEndpointBlockEntity block, ServerPlayer sender, double epsilon) {
        // Returns only the message, which is empty when the command is accepted.
        return block.runCommand(sender, SET_COMPARISON_EPSILON.id(), SynaxisCodecs.toBytes(SET_COMPARISON_EPSILON.codec(), epsilon)).message();
    }

    @Test
    void commandsApplyOnlyValidValuesAndReportWhy() {
        var comparator = place(level, SynaxisBlocks.CIMULINK_REAL_COMPARATOR);
        ServerPlayer far = new ServerPlayer(level, UUID.randomUUID());
        // Twenty blocks away is out of reach.
        far.setPos(20, 0, 0);
        assertEquals("", run(comparator, player, 0.25));
        assertEquals("Invalid value for synaxis:cimulink/real_comparator/epsilon: NaN", run(comparator, player, Double.NaN));
        assertEquals("Too far from the block", run(comparator, far, 1));
        // An unknown id is reported by name.
        assertEquals("Unknown command synaxis:x", comparator.runCommand(player, Synaxis.id("x"), new byte[0]).message());
        // A single byte cannot be decoded into the field's value.
        assertEquals("Malformed value", comparator.runCommand(player, SET_COMPARISON_EPSILON.id(), new byte[] {1}).message());
        // Only the first, valid epsilon was applied.
        assertEquals(0.25, comparator.getState(COMPARISON_EPSILON));
    }

    @Test
    void persistentFieldsSaveAndLoadAndBlueprintsLeaveOutTheEndpointId() {
        var comparator = place(level, SynaxisBlocks.CIMULINK_REAL_COMPARATOR);
        comparator.state().set(COMPARISON_EPSILON, 0.5);
        comparator.state().set(COMPARISON_MODE, ComparisonMode.EQUAL);
        var loaded = place(new Level(true), SynaxisBlocks.CIMULINK_REAL_COMPARATOR);
        // Loading the saved tag into a fresh block carries over the fields and the endpoint id.
        loaded.loadWithComponents(comparator.saveWithoutMetadata(null), null);
        assertEquals(List.of(0.5, ComparisonMode.EQUAL, comparator.id()), List.of(loaded.getState(COMPARISON_EPSILON), loaded.getState(COMPARISON_MODE), loaded.id()));

        CompoundTag blueprint = comparator.writeBlueprintState(null);
        // Blueprint state holds just the two fields, keyed by their ids, and no endpoint id.
        assertEquals(Set.of(COMPARISON_EPSILON.id().toString(), COMPARISON_MODE.id().toString()), blueprint.getCompound("state").getAllKeys());
        // A stored value the field refuses leaves the field as it is.
        blueprint.getCompound("state").putDouble(COMPARISON_EPSILON.id().toString(), -3.0);
        loaded.readBlueprintState(blueprint, null);
        assertEquals(0.5, loaded.getState(COMPARISON_EPSILON));
    }

    @Test
    void defaultScreenBindsFieldsSendsEditsAndShowsFieldsByType() {
        var constant = place(level, SynaxisBlocks.CIMULINK_CONSTANT);
        constant.openScreen(player);
        UIElement root = ((ModularUIContainerMenu) player.containerMenu).modularUI.ui().root();
        @SuppressWarnings("unchecked")
        var type = (Selector<GenericSignalMode>) find(root, "type").getChildren().get(1);
        var x = (TextField) find(root, "x").getChildren().get(1);
        var preview = (Label) find(root, "preview").getChildren().get(1);
        // The default type is real: x reads 0.000 but is hidden, while real_value is visible.
        assertEquals(List.of("0.000", false, true), List.of(x.getText(), find(root, "x").isVisible(), find(root, "real_value").isVisible()));
        type.setSelected(GenericSignalMode.VEC3, true);
        x.setText("1.5");
        // An unparsable entry is ignored, so the last good value, 1.5, stays.
        x.setText("-");
        // Choosing VEC3 changes which fields are displayed.
        assertEquals(List.of(GenericSignalMode.VEC3, 1.5, true, false),
                List.of(constant.getState(CONSTANT_TYPE), constant.getState(CONSTANT_X), find(root, "x").isDisplayed(), find(root, "real_value").isDisplayed()));
        level.tickBlockEntities();
        level.tickBlockEntities();
        constant.state().set(CONSTANT_X, 2.0);
        // After two ticks the preview reads offline, and a value set on the server flows back into
        // the open text field.
        assertEquals(List.of("offline", "2.000"), List.of(preview.getText().getString(), x.getText()));

        player.closeContainer();
        constant.state().set(CONSTANT_X, 3.0);
        // Once the screen is closed, it stops following state changes.
        assertEquals("2.000", x.getText());
    }

    static UIElement find(UIElement element, String id) {
        // Searches depth-first by id and returns null when nothing matches.
        return id.equals(element.getId()) ? element
                : element.getChildren().stream().map(child -> find(child, id)).filter(Objects::nonNull).findFirst().orElse(null);
    }
}
