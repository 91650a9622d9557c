/*
 * Tests circuit blueprint files under a temporary root: saving, listing and loading a blueprint
 * back, importing it into the editor as a nested node, and reporting missing or broken files.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalType;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.*;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CircuitBlueprintFilesTest {
    @TempDir
    Path root;

    @Test
    void savedBlueprintIsListedLoadsBackAndImportsWhileMissingOrBrokenFilesAreTold() throws Exception {
        var files = new CircuitBlueprintFiles(root);
        var blueprint = CircuitDraftTemplates.realConstant("Lift", 2.5);
        // Surrounding spaces are dropped, letters are lowercased, and the inner space and slash
        // become underscores.
        var entry = files.save("  My Circuit/v2.circuit.snbt ", blueprint);
        assertEquals("my_circuit_v2.circuit.snbt", entry.fileName());
        assertEquals(List.of(entry), files.list());
        assertEquals(blueprint.toTag(), files.load(entry).orElseThrow().toTag());
        var state = new CircuitEditorState(CircuitBlueprint.empty());
        state.importNestedBlueprint(files.load(entry).orElseThrow());
        // The nested node exposes the blueprint's single real output, named out.
        assertEquals(List.of(new CanvasPort("out", SignalType.REAL)), state.nodes().getFirst().outputs);

        // A missing file loads as empty, while unparsable text throws.
        assertTrue(files.load(new CircuitBlueprintFiles.Entry("absent")).isEmpty());
        Files.writeString(root.resolve("broken" + CircuitBlueprintFiles.EXTENSION), "{name:\"x\",nodes:[");
        assertThrows(CommandSyntaxException.class, () -> files.load(new CircuitBlueprintFiles.Entry("broken")));
        // A name made only of dots, slashes and spaces falls back to circuit.
        assertEquals("circuit", CircuitBlueprintFiles.sanitizeName(" ../.. "));
    }
}
