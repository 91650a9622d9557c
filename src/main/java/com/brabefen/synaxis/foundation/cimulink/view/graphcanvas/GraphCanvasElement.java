package com.brabefen.synaxis.foundation.cimulink.view.graphcanvas;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class GraphCanvasElement<N extends GraphCanvasNodeView<E>, L, E> extends UIElement {
    public static final float CELL_WIDTH = 64.0f;
    public static final float CELL_HEIGHT = 36.0f;
    private static final float PADDING = 4.0f;
    private static final float PORT_REACH = 5.0f;
    private static final float LINK_REACH = 3.0f;

    private final Model<N, L, E> model;
    private float scrollX;
    private float scrollY;
    private Drag<E> drag;

    public GraphCanvasElement(Model<N, L, E> model, String id, float viewportWidth, float viewportHeight) {
        this.model = model;
        setId(id);
        layout(layout -> {
            layout.width(viewportWidth);
            layout.height(viewportHeight);
        });
    }

    /**
     * Links as elbow lines from output to input, then each node as a box with its title, subtitle
     * and port dots; the selection is highlighted.
     */
    @Override
    public void drawInBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        var font = Minecraft.getInstance().font;
        for (L link : model.links()) {
            float[] a = endpointPosition(model.linkSource(link));
            float[] b = endpointPosition(model.linkTarget(link));
            if (a != null && b != null) {
                int color = model.linkKey(link).equals(model.selectedLinkKey()) ? 0xFFE0A030 : 0xFF5070A0;
                int ax = (int) (a[0] - scrollX), ay = (int) (a[1] - scrollY), bx = (int) (b[0] - scrollX), by = (int) (b[1] - scrollY);
                int mid = (ax + bx) / 2;
                graphics.fill(Math.min(ax, mid), ay, Math.max(ax, mid) + 1, ay + 1, color);
                graphics.fill(mid, Math.min(ay, by), mid + 1, Math.max(ay, by) + 1, color);
                graphics.fill(Math.min(mid, bx), by, Math.max(mid, bx) + 1, by + 1, color);
            }
        }
        for (N node : model.nodes()) {
            float[] box = nodeBounds(node);
            int x = (int) (box[0] - scrollX), y = (int) (box[1] - scrollY), w = (int) box[2], h = (int) box[3];
            graphics.fill(x, y, x + w, y + h, 0xFFF4F6FA);
            graphics.renderOutline(x, y, w, h, Objects.equals(node.nodeId(), model.selectedNodeId()) ? 0xFFE0A030 : 0xFF66718D);
            graphics.drawString(font, node.nodeTitle(), x + 4, y + 3, 0x3D4966, false);
            graphics.drawString(font, Component.literal(node.nodeSubtitle()), x + 4, y + 15, 0x6A7590, false);
            for (int i = 0; i < node.inputPorts().size() + node.outputPorts().size(); i++) {
                boolean output = i >= node.inputPorts().size();
                float[] at = portPosition(node, output ? i - node.inputPorts().size() : i, output);
                graphics.fill((int) (at[0] - scrollX) - 2, (int) (at[1] - scrollY) - 2, (int) (at[0] - scrollX) + 2, (int) (at[1] - scrollY) + 2, output ? 0xFF3A9A5A : 0xFF3A6ACA);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        float x = (float) mouseX;
        float y = (float) mouseY;
        float cx = x + scrollX;
        float cy = y + scrollY;
        PortHit<E> port = portAt(cx, cy);
        if (port != null && port.output()) {
            drag = new Drag<>(Drag.Kind.LINK, port.ref(), null, 0, 0, x, y);
            return true;
        }
        N node = nodeAt(cx, cy);
        if (node != null) {
            model.selectNode(node.nodeId());
            drag = new Drag<>(Drag.Kind.MOVE, null, node.nodeId(), cx - node.col() * CELL_WIDTH, cy - node.row() * CELL_HEIGHT, x, y);
            return true;
        }
        L link = linkAt(cx, cy);
        if (link != null) {
            model.selectLink(model.linkKey(link));
            drag = null;
            return true;
        }
        model.selectNode(null);
        drag = new Drag<>(Drag.Kind.PAN, null, null, 0, 0, x, y);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        if (drag == null) {
            return false;
        }
        float x = (float) mouseX;
        float y = (float) mouseY;
        switch (drag.kind()) {
            case MOVE -> {
                int col = Math.max(0, Math.round((x + scrollX - drag.grabX()) / CELL_WIDTH));
                int row = Math.max(0, Math.round((y + scrollY - drag.grabY()) / CELL_HEIGHT));
                N node = node(drag.nodeId());
                if (node != null && (node.col() != col || node.row() != row)) {
                    model.moveNode(drag.nodeId(), col, row);
                }
            }
            case PAN -> {
                scrollX = Math.max(0, scrollX - (x - drag.lastX()));
                scrollY = Math.max(0, scrollY - (y - drag.lastY()));
            }
            case LINK -> {
            }
        }
        drag = drag.at(x, y);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        Drag<E> finished = drag;
        drag = null;
        if (finished == null || finished.kind() != Drag.Kind.LINK) {
            return finished != null;
        }
        PortHit<E> target = portAt((float) mouseX + scrollX, (float) mouseY + scrollY);
        if (target != null && !target.output()) {
            model.connect(finished.from(), target.ref());
        }
        return true;
    }

    public static float[] nodeBounds(GraphCanvasNodeView<?> node) {
        return new float[] {
                node.col() * CELL_WIDTH + PADDING,
                node.row() * CELL_HEIGHT + PADDING,
                node.colSpan() * CELL_WIDTH - 2 * PADDING,
                node.rowSpan() * CELL_HEIGHT - 2 * PADDING
        };
    }

    public static float[] portPosition(GraphCanvasNodeView<?> node, int index, boolean output) {
        float[] box = nodeBounds(node);
        int count = (output ? node.outputPorts() : node.inputPorts()).size();
        return new float[] {output ? box[0] + box[2] : box[0], box[1] + box[3] * (index + 1) / (count + 1)};
    }

    private N node(String nodeId) {
        return model.nodes().stream().filter(node -> node.nodeId().equals(nodeId)).findFirst().orElse(null);
    }

    private N nodeAt(float x, float y) {
        List<N> nodes = model.nodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            float[] box = nodeBounds(nodes.get(i));
            if (x >= box[0] && x <= box[0] + box[2] && y >= box[1] && y <= box[1] + box[3]) {
                return nodes.get(i);
            }
        }
        return null;
    }

    private PortHit<E> portAt(float x, float y) {
        for (N node : model.nodes()) {
            List<E> refs = node.portRefs();
            int inputs = node.inputPorts().size();
            for (int i = 0; i < refs.size(); i++) {
                boolean output = i >= inputs;
                float[] at = portPosition(node, output ? i - inputs : i, output);
                float dx = at[0] - x;
                float dy = at[1] - y;
                if (dx * dx + dy * dy <= PORT_REACH * PORT_REACH) {
                    return new PortHit<>(refs.get(i), output);
                }
            }
        }
        return null;
    }

    private float[] endpointPosition(E ref) {
        for (N node : model.nodes()) {
            int index = node.portRefs().indexOf(ref);
            if (index >= 0) {
                int inputs = node.inputPorts().size();
                return index < inputs ? portPosition(node, index, false) : portPosition(node, index - inputs, true);
            }
        }
        return null;
    }

    private L linkAt(float x, float y) {
        for (L link : model.links()) {
            float[] from = endpointPosition(model.linkSource(link));
            float[] to = endpointPosition(model.linkTarget(link));
            if (from != null && to != null && segmentDistance(x, y, from, to) <= LINK_REACH) {
                return link;
            }
        }
        return null;
    }

    private static float segmentDistance(float x, float y, float[] a, float[] b) {
        float dx = b[0] - a[0];
        float dy = b[1] - a[1];
        float lengthSq = dx * dx + dy * dy;
        float t = lengthSq == 0 ? 0 : Math.clamp(((x - a[0]) * dx + (y - a[1]) * dy) / lengthSq, 0f, 1f);
        return (float) Math.hypot(x - (a[0] + t * dx), y - (a[1] + t * dy));
    }

    public interface Model<N extends GraphCanvasNodeView<E>, L, E> {
        List<N> nodes();

        List<L> links();

        E linkSource(L link);

        E linkTarget(L link);

        String linkKey(L link);

        String selectedNodeId();

        String selectedLinkKey();

        void selectNode(String nodeId);

        void selectLink(String linkKey);

        void moveNode(String nodeId, int col, int row);

        boolean connect(E output, E input);
    }

    private record PortHit<E>(E ref, boolean output) {
    }

    private record Drag<E>(Kind kind, E from, String nodeId, float grabX, float grabY, float lastX, float lastY) {
        enum Kind {
            MOVE,
            LINK,
            PAN
        }

        Drag<E> at(float x, float y) {
            return new Drag<>(kind, from, nodeId, grabX, grabY, x, y);
        }
    }
}
