/*
 * Node and port geometry comes entirely from the static nodeBounds and port methods, which turn
 * grid cells into pixel rectangles, so drawing and hit-testing always agree. Each node's portRefs
 * list holds its inputs first and then its outputs, and an index below inputPorts().size() means
 * an input. A press records the drag state (linkFrom for a link being pulled, moving plus the grab
 * offsets for a node being moved), dragging uses that state, and release acts on it and clears it.
 * Every change to the graph goes through the Model; the canvas keeps no copy of nodes or links.
 */
package com.brabefen.synaxis.foundation.cimulink.view.graphcanvas;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Nodes on a grid of cells, inputs on their left edge, outputs on the right, links as elbow lines.
 * A click selects the node or link under it, dragging a node moves it by cells and dragging from
 * an output to an input links them, all through the model.
 */
public class GraphCanvasElement<N extends GraphCanvasNodeView<E>, L extends GraphCanvasElement.Link<E>, E> extends UIElement {
    /**
     * Cell sizes are in GUI pixels. REACH serves both as the inset of a node box inside its cells
     * and as the hit tolerance around ports and link segments.
     */
    public static final float CELL_WIDTH = 64.0f;
    public static final float CELL_HEIGHT = 36.0f;
    private static final float REACH = 4.0f;

    private final Model<N, L, E> model;
    /**
     * The output ref a link drag started from, or null when no link is being dragged.
     */
    private E linkFrom;
    /**
     * The id of the node being dragged, with grabX and grabY holding the press point relative to
     * that node's cell origin so the node does not jump under the cursor.
     */
    private String moving;
    private float grabX;
    private float grabY;

    public GraphCanvasElement(Model<N, L, E> model, String id, float viewportWidth, float viewportHeight) {
        this.model = model;
        setId(id);
        layout(layout -> layout.width(viewportWidth).height(viewportHeight));
    }

    @Override
    public void drawInBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Links are drawn before nodes so node boxes cover any wire passing underneath them.
        for (L link : model.links()) {
            float[] a = endpoint(link.from());
            float[] b = endpoint(link.to());
            if (a != null && b != null) {
                int color = link.key().equals(model.selectedLinkKey()) ? 0xFFE0A030 : 0xFF5070A0;
                // Each link is an elbow: horizontal from a to the middle x, vertical at that x,
                // then horizontal into b. For example, a = (100, 50) and b = (200, 90) give mid =
                // 150. The +1 makes each fill one pixel thick and include its end pixel.
                int mid = (int) (a[0] + b[0]) / 2;
                graphics.fill((int) Math.min(a[0], mid), (int) a[1], (int) Math.max(a[0], mid) + 1, (int) a[1] + 1, color);
                graphics.fill(mid, (int) Math.min(a[1], b[1]), mid + 1, (int) Math.max(a[1], b[1]) + 1, color);
                graphics.fill((int) Math.min(mid, b[0]), (int) b[1], (int) Math.max(mid, b[0]) + 1, (int) b[1] + 1, color);
            }
        }
        for (N node : model.nodes()) {
            float[] box = nodeBounds(node);
            int x = (int) box[0];
            int y = (int) box[1];
            graphics.fill(x, y, x + (int) box[2], y + (int) box[3], 0xFFF4F6FA);
            // The selected node gets the orange outline colour also used for the selected link.
            graphics.renderOutline(x, y, (int) box[2], (int) box[3], Objects.equals(node.nodeId(), model.selectedNodeId()) ? 0xFFE0A030 : 0xFF66718D);
            graphics.drawString(Minecraft.getInstance().font, node.nodeTitle(), x + 4, y + 3, 0x3D4966, false);
            graphics.drawString(Minecraft.getInstance().font, Component.literal(node.nodeSubtitle()), x + 4, y + 15, 0x6A7590, false);
            for (int i = 0; i < node.portRefs().size(); i++) {
                float[] at = port(node, i);
                // Each port is marked by a 4-by-4 square centred on its position.
                graphics.fill((int) at[0] - 2, (int) at[1] - 2, (int) at[0] + 2, (int) at[1] + 2, 0xFF3A6ACA);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        float x = (float) mouseX;
        float y = (float) mouseY;
        // Drag state from any earlier press is cleared first, so a press that hits nothing leaves
        // no drag active.
        linkFrom = null;
        moving = null;
        for (N node : model.nodes()) {
            // Only output indices are tested, so a link can only start from an output. Ports are
            // checked before node boxes so a port on a box edge wins, and passing the same point
            // twice turns near into a square test around the port.
            for (int i = node.inputPorts().size(); i < node.portRefs().size(); i++) {
                if (near(x, y, port(node, i), port(node, i))) {
                    linkFrom = node.portRefs().get(i);
                    return true;
                }
            }
        }
        // Nodes are searched in reverse draw order, so the node painted last (on top) is picked
        // when boxes overlap.
        for (N node : model.nodes().reversed()) {
            float[] box = nodeBounds(node);
            if (x >= box[0] && x <= box[0] + box[2] && y >= box[1] && y <= box[1] + box[3]) {
                model.selectNode(node.nodeId());
                moving = node.nodeId();
                // The grab offset is measured from the cell origin, not the inset box; for
                // example, a node in column 2 pressed at x = 140 gives grabX = 140 - 128 = 12.
                grabX = x - node.col() * CELL_WIDTH;
                grabY = y - node.row() * CELL_HEIGHT;
                return true;
            }
        }
        for (L link : model.links()) {
            float[] a = endpoint(link.from());
            float[] b = endpoint(link.to());
            float mid = (int) (a[0] + b[0]) / 2;
            // The press is tested against the same three elbow segments that drawInBackground
            // paints, using the same integer mid value.
            if (near(x, y, a, new float[] {mid, a[1]}) || near(x, y, new float[] {mid, a[1]}, new float[] {mid, b[1]}) || near(x, y, new float[] {mid, b[1]}, b)) {
                model.selectLink(link.key());
                return true;
            }
        }
        // A press on empty canvas clears the selection through the model and is still reported as
        // handled.
        model.selectNode(null);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        if (moving != null) {
            // The target cell is the press offset removed, rounded to the nearest cell and clamped
            // at 0. For example, grabX 12 and mouse x 210 give round(198 / 64) = 3. The model is
            // called on every drag event, even when the cell is unchanged.
            model.moveNode(moving, Math.max(0, Math.round(((float) mouseX - grabX) / CELL_WIDTH)), Math.max(0, Math.round(((float) mouseY - grabY) / CELL_HEIGHT)));
        }
        // A drag is consumed only while a node move or a link drag is in progress.
        return moving != null || linkFrom != null;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Every input port within reach of the release point gets a connect call, since the loops
        // do not stop at the first hit; the boolean result is not used.
        if (linkFrom != null) {
            for (N node : model.nodes()) {
                for (int i = 0; i < node.inputPorts().size(); i++) {
                    if (near((float) mouseX, (float) mouseY, port(node, i), port(node, i))) {
                        model.connect(linkFrom, node.portRefs().get(i));
                    }
                }
            }
        }
        // Whether a drag was active is captured before the state is reset, so the return value
        // reflects the press.
        boolean dragging = moving != null || linkFrom != null;
        linkFrom = null;
        moving = null;
        return dragging;
    }

    /** x, y, width and height of the node's box. */
    public static float[] nodeBounds(GraphCanvasNodeView<?> node) {
        // The box is inset by REACH on every side; for example, col 1, row 0, spans 2 by 1 give x
        // 68, y 4, width 120, height 28.
        return new float[] {node.col() * CELL_WIDTH + REACH, node.row() * CELL_HEIGHT + REACH,
                node.colSpan() * CELL_WIDTH - 2 * REACH, node.rowSpan() * CELL_HEIGHT - 2 * REACH};
    }

    /** Where portRefs().get(index) sits: inputs spread down the left edge, outputs down the right. */
    public static float[] port(GraphCanvasNodeView<?> node, int index) {
        float[] box = nodeBounds(node);
        int inputs = node.inputPorts().size();
        boolean output = index >= inputs;
        int count = output ? node.outputPorts().size() : inputs;
        // Port k of count sits at height * (k + 1) / (count + 1) below the box top. With that
        // 28-pixel box, one input lands 14 pixels down, and two outputs land at about 9.3 and
        // 18.7.
        return new float[] {output ? box[0] + box[2] : box[0], box[1] + box[3] * ((output ? index - inputs : index) + 1) / (count + 1)};
    }

    private float[] endpoint(E ref) {
        for (N node : model.nodes()) {
            // The first node whose portRefs contains the ref wins; null means the ref is on no
            // node, and drawInBackground then skips the link.
            if (node.portRefs().contains(ref)) {
                return port(node, node.portRefs().indexOf(ref));
            }
        }
        return null;
    }

    /** Within reach of the axis-aligned segment from a to b. */
    private static boolean near(float x, float y, float[] a, float[] b) {
        // The test is a rectangle around the segment grown by REACH on every side, which fits only
        // the horizontal and vertical pieces used here.
        return x >= Math.min(a[0], b[0]) - REACH && x <= Math.max(a[0], b[0]) + REACH
                && y >= Math.min(a[1], b[1]) - REACH && y <= Math.max(a[1], b[1]) + REACH;
    }

    /** A link from an output ref to an input ref. */
    public interface Link<E> {
        /**
         * The ref of the output port the link starts from.
         */
        E from();

        E to();

        /**
         * Compared with Model.selectedLinkKey() to highlight the link and passed to selectLink
         * when the link is clicked.
         */
        String key();
    }

    /** What the canvas reads and changes. */
    public interface Model<N extends GraphCanvasNodeView<E>, L extends Link<E>, E> {
        List<N> nodes();

        List<L> links();

        String selectedNodeId();

        String selectedLinkKey();

        /** A null id clears the selection. */
        void selectNode(String nodeId);

        void selectLink(String linkKey);

        /**
         * The canvas only ever passes a column and row of 0 or more.
         */
        void moveNode(String nodeId, int col, int row);

        /**
         * The canvas ignores the returned flag.
         */
        boolean connect(E output, E input);
    }
}
