/*
 * Drives the circuit editor the way a user would: adding parts from the palette, dragging on the
 * canvas to wire ports and select a node, then editing in the config overlay. The canvas and the
 * overlay share one CircuitEditorState, so a change made through either shows in the other and in
 * the blueprint the state builds. The test then checks that the draft compiles without errors,
 * that the canvas draws palette labels, and how apply, delete and revert change the dirty flag and
 * the contents.
 */
package com.brabefen.synaxis.content.blocks.circuit;

import static org.junit.jupiter.api.Assertions.*;

import com.brabefen.synaxis.foundation.cimulink.core.circuit.*;
import com.brabefen.synaxis.foundation.cimulink.game.circuit.CircuitBlueprint;
import com.brabefen.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.brabefen.synaxis.foundation.cimulink.view.graphcanvas.GraphCanvasElement;

import com.lowdragmc.lowdraglib2.gui.ui.elements.*;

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
        var nodes = state.nodes();
        // On the sum, port index 2 is its output, after the two inputs the default weights give
        // it.
        drag(canvas, GraphCanvasElement.port(nodes.get(0), 0), GraphCanvasElement.port(nodes.get(1), 0));
        drag(canvas, GraphCanvasElement.port(nodes.get(1), 2), GraphCanvasElement.port(nodes.get(2), 0));
        // This second link into in1 is dropped later, when the weights are cut to one.
        drag(canvas, GraphCanvasElement.port(nodes.get(0), 0), GraphCanvasElement.port(nodes.get(1), 1));

        var box = GraphCanvasElement.nodeBounds(nodes.get(1));
        // A drag that ends where it starts acts as a click. It selects the sum and fills the
        // overlay with its settings.
        drag(canvas, new float[] {box[0] + 10, box[1] + 10}, new float[] {box[0] + 10, box[1] + 10});
        var field = (TextField) overlay.getChildren().get(0);
        // The default sum has two weights of 1.
        assertEquals("{weights:[1.0d,1.0d]}", field.getText());
        field.setText("{weights:[0.5d]}");
        ((Button) overlay.getChildren().get(1)).click();
        var draft = state.blueprint().definition();
        assertEquals(List.of(
                new LinkDef(PortRef.publicInput("in"), PortRef.of(NodeId.of("weighted_sum"), "in0")),
                new LinkDef(PortRef.of(NodeId.of("weighted_sum"), "out"), PortRef.publicOutput("out"))
        ), draft.links());
        assertFalse(new CircuitCompiler(CimulinkWorldRuntimes.componentRegistry()).compile(draft).hasErrors());
        var graphics = new GuiGraphics(296, 180);
        canvas.drawInBackground(graphics, 0, 0, 0);
        // The third drawn text is the sum's palette label, as a translation key.
        assertEquals("synaxis.ui.circuit.palette.weighted_sum", graphics.drawnText.get(2));

        state.beginApply();
        // Accepting the apply clears the dirty flag.
        state.acceptApply();
        assertFalse(state.dirty());
        state.selectLink(state.links().getFirst().key());
        state.deleteSelectedLink();
        state.selectNode("out");
        state.removeSelectedComponent();
        assertEquals(List.of(), state.blueprint().definition().links());
        assertTrue(state.dirty());
        // Revert brings back the applied draft and clears the selection.
        state.revert();
        assertEquals(draft, state.blueprint().definition());
        assertNull(state.selectedComponentId());
    }

    private static void drag(CircuitEditorCanvas canvas, float[] start, float[] end) {
        canvas.mouseClicked(start[0], start[1], 0);
        canvas.mouseDragged(end[0], end[1], 0);
        canvas.mouseReleased(end[0], end[1], 0);
    }
}
