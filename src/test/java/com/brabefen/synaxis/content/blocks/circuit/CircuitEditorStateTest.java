package com.brabefen.synaxis.content.blocks.circuit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.CircuitCompiler;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.LinkDef;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.NodeId;
import com.brabefen.synaxis.foundation.cimulink.core.circuit.PortRef;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitBlueprint;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.cimulink.view.graphcanvas.GraphCanvasElement;

import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.Test;

class CircuitEditorStateTest {
    @Test
    void paletteCanvasAndOverlayBuildADraftThatAppliesAndReverts() {
        var state = new CircuitEditorState(CircuitBlueprint.empty());
        var canvas = new CircuitEditorCanvas(state, 296, 180);
        var overlay = new CircuitConfigOverlayPanel(state, 296, 180);
        state.addComponent(PaletteEntry.PUBLIC_INPUT);
        state.addComponent(PaletteEntry.WEIGHTED_SUM);
        state.addComponent(PaletteEntry.PUBLIC_OUTPUT);
        drag(canvas, state, "in", 0, true, "weighted_sum", 0, false);
        drag(canvas, state, "weighted_sum", 0, true, "out", 0, false);
        drag(canvas, state, "in", 0, true, "weighted_sum", 1, false);

        var box = GraphCanvasElement.nodeBounds(state.nodes().get(1));
        canvas.mouseClicked(box[0] + 10, box[1] + 10, 0);
        canvas.mouseReleased(box[0] + 10, box[1] + 10, 0);
        assertEquals("{weights:[1.0d,1.0d]}", ((TextField) overlay.getChildren().get(1)).getText());
        ((TextField) overlay.getChildren().get(1)).setText("{weights:[0.5d]}");
        ((Button) overlay.getChildren().get(2)).click();
        var draft = state.blueprint().definition();
        assertEquals(List.of(
                new LinkDef(PortRef.publicInput("in"), PortRef.of(NodeId.of("weighted_sum"), "in0")),
                new LinkDef(PortRef.of(NodeId.of("weighted_sum"), "out"), PortRef.publicOutput("out"))
        ), draft.links());
        assertFalse(new CircuitCompiler(CimulinkWorldRuntimes.componentRegistry()).compile(draft).hasErrors());
        var graphics = new GuiGraphics(296, 180);
        canvas.drawInBackground(graphics, 0, 0, 0);
        assertTrue(graphics.drawnText.contains("synaxis.ui.circuit.palette.weighted_sum"));

        state.beginApply();
        state.acceptApply();
        assertFalse(state.dirty());
        state.selectLink(state.links().getFirst().key());
        state.deleteSelectedLink();
        state.selectNode("out");
        state.removeSelectedComponent();
        assertEquals(List.of(), state.blueprint().definition().links());
        assertTrue(state.dirty());
        state.revert();
        assertEquals(draft, state.blueprint().definition());
        assertNull(state.selectedComponentId());
    }

    private static void drag(CircuitEditorCanvas canvas, CircuitEditorState state, String from, int fromIndex, boolean fromOutput, String to, int toIndex, boolean toOutput) {
        var start = port(state, from, fromIndex, fromOutput);
        var end = port(state, to, toIndex, toOutput);
        canvas.mouseClicked(start[0], start[1], 0);
        canvas.mouseDragged(end[0], end[1], 0);
        canvas.mouseReleased(end[0], end[1], 0);
    }

    private static float[] port(CircuitEditorState state, String nodeId, int index, boolean output) {
        var node = state.nodes().stream().filter(component -> component.nodeId().equals(nodeId)).findFirst().orElseThrow();
        return GraphCanvasElement.portPosition(node, index, output);
    }
}
