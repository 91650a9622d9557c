/*
 * Draws Cimulink HUD panels after the game GUI has rendered. The top-left panel lists the focused
 * endpoint's input and output port values plus any diagnostics. While the wand is held in either
 * hand, a bottom-left panel shows its mode, pending source, hovered port and a key hint. The
 * focused endpoint is looked up from the block under the crosshair in the LOOKING_AT view, then in
 * NEARBY, and otherwise falls back to the LOOKING_AT snapshot's own focus. Both panels share one
 * layout of 11-pixel rows.
 */
package com.brabefen.synaxis.foundation.cimulink.view.client;

import com.brabefen.synaxis.foundation.cimulink.view.CimulinkViewSnapshot;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

public final class CimulinkHudOverlayRenderer {
    /**
     * Fill and border are ARGB with partial alpha; the text colours below are given as plain RGB.
     */
    private static final int PANEL_BG = 0xB012141A;
    private static final int PANEL_BORDER = 0xE038404A;
    private static final int TEXT = 0xF1F4FB;
    private static final int SUBTEXT = 0xBFC8D8;
    private static final int INPUT = 0x98E8A7;
    private static final int OUTPUT = 0x79D5FF;
    private static final int WARN = 0xFFD27A;

    private CimulinkHudOverlayRenderer() {
    }

    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn while the GUI is hidden or outside a world.
        if (minecraft.player == null || minecraft.level == null || minecraft.options.hideGui) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.font;
        // The snapshot may be missing; null is passed on and handled in resolveFocusedEndpoint().
        CimulinkViewSnapshot lookingAt = ClientCimulinkViewStore.snapshot(ViewScope.LOOKING_AT).orElse(null);
        Optional<CimulinkViewSnapshot.EndpointSummary> endpoint = resolveFocusedEndpoint(minecraft, lookingAt);

        endpoint.ifPresent(summary -> renderEndpointPanel(graphics, font, summary));
        if (AweInWandClientController.isHoldingWand(minecraft.player)) {
            renderWandPanel(graphics, font);
        }
    }

    /**
     * Precedence: the endpoint under the cursor in LOOKING_AT, then the same position in NEARBY,
     * then the snapshot's focus endpoint. The result is empty when none apply, for example when
     * the crosshair is on the sky and no snapshot exists.
     */
    private static Optional<CimulinkViewSnapshot.EndpointSummary> resolveFocusedEndpoint(Minecraft minecraft, CimulinkViewSnapshot lookingAt) {
        if (minecraft.hitResult instanceof BlockHitResult hitResult) {
            Optional<CimulinkViewSnapshot.EndpointSummary> atCursor = CimulinkClientHitResolver.resolve(minecraft.level, hitResult)
                    .flatMap(hit -> ClientCimulinkViewStore.endpointAt(
                            ViewScope.LOOKING_AT,
                            hit.modelPos(),
                            hit.bodyId()
                    ).or(() -> ClientCimulinkViewStore.endpointAt(
                            ViewScope.NEARBY,
                            hit.modelPos(),
                            hit.bodyId()
                    )));
            if (atCursor.isPresent()) {
                return atCursor;
            }
        }
        return lookingAt == null ? Optional.empty() : lookingAt.focusEndpoint();
    }

    private static void renderEndpointPanel(GuiGraphics graphics, Font font, CimulinkViewSnapshot.EndpointSummary endpoint) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(endpoint.displayName(), TEXT));
        for (CimulinkViewSnapshot.PortSummary port : endpoint.inputs()) {
            lines.add(new Line("in  " + port.name() + " = " + port.preview(), INPUT));
        }
        for (CimulinkViewSnapshot.PortSummary port : endpoint.outputs()) {
            lines.add(new Line("out " + port.name() + " = " + port.preview(), OUTPUT));
        }
        if (!endpoint.diagnostics().isBlank()) {
            // Newlines become spaces because each Line is drawn as a single row.
            lines.add(new Line(endpoint.diagnostics().replace('\n', ' '), WARN));
        }
        renderPanel(graphics, font, 8, 8, lines);
    }

    private static void renderWandPanel(GuiGraphics graphics, Font font) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line("Awe-In-Wand: " + AweInWandClientController.mode().label(), TEXT));
        AweInWandClientController.sourceSelection().ifPresentOrElse(
                selection -> lines.add(new Line("source " + selection.label(), OUTPUT)),
                () -> lines.add(new Line("source none", SUBTEXT))
        );
        AweInWandClientController.hoveredPort().ifPresentOrElse(
                hovered -> lines.add(new Line(
                        (hovered.port().input() ? "hover in  " : "hover out ") + hovered.port().name(),
                        hovered.port().input() ? INPUT : OUTPUT
                )),
                () -> lines.add(new Line("hover none", SUBTEXT))
        );
        lines.add(new Line("Shift + Right Click: toggle mode", SUBTEXT));
        // The panel is lines * 11 + 6 tall, so subtracting lines * 11 + 18 leaves a 12-pixel gap
        // above the screen bottom. With the four lines always added here, the height is 50 and y
        // is guiHeight - 62.
        renderPanel(graphics, font, 8, graphics.guiHeight() - (lines.size() * 11 + 18), lines);
    }

    private static void renderPanel(GuiGraphics graphics, Font font, int x, int y, List<Line> lines) {
        if (lines.isEmpty()) {
            return;
        }

        // The width is the widest text plus 10, giving 5 pixels of padding on each side to match
        // the x + 5 text offset.
        int width = lines.stream().mapToInt(line -> font.width(line.text())).max().orElse(0) + 10;
        int height = lines.size() * 11 + 6;
        graphics.fill(x, y, x + width, y + height, PANEL_BG);
        graphics.renderOutline(x, y, width, height, PANEL_BORDER);
        // Rows start 4 pixels below the top edge, and each row steps 11 pixels.
        int lineY = y + 4;
        for (Line line : lines) {
            graphics.drawString(font, Component.literal(line.text()), x + 5, lineY, line.color(), false);
            lineY += 11;
        }
    }

    private record Line(String text, int color) {
    }
}
