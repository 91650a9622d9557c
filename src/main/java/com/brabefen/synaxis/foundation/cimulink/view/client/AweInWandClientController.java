/*
 * Client-side handling for the wand item, kept in static fields shared by every call on the
 * client. A sneaking use in the air toggles between connect and disconnect modes. A right-click on
 * a block resolves the closest Cimulink port under the cursor. In connect mode a click either
 * stores that port as the pending source or sends a connect request from the stored source to the
 * clicked input; in disconnect mode it sends a disconnect request. tick() drops the pending source
 * when the world or dimension goes away, and the HUD reads mode(), sourceSelection() and
 * hoveredPort().
 */
package com.brabefen.synaxis.foundation.cimulink.view.client;

import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.brabefen.synaxis.foundation.cimulink.view.ViewScope;
import com.brabefen.synaxis.foundation.network.SynaxisPackets;
import com.brabefen.synaxis.registry.SynaxisItems;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public final class AweInWandClientController {
    // Squared distance between the hit point and a port for it to count as hovered.
    private static final double MAX_PORT_PICK_DISTANCE_SQ = 0.2 * 0.2;

    /**
     * Survives across clicks and is changed only by use(), so the mode stays as last toggled.
     */
    private static Mode mode = Mode.CONNECT;
    /**
     * Null means no source is picked. Only connect() sets it; it is cleared on switching to
     * DISCONNECT, after a connect request, on any disconnect, on re-clicking the same source, and
     * by tick().
     */
    private static SourceSelection sourceSelection;

    private AweInWandClientController() {
    }

    /**
     * Clears the source when there is no level or player, or when the current dimension differs
     * from the one the source was picked in, so a stale endpoint is not carried into another
     * world.
     */
    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            sourceSelection = null;
            return;
        }

        if (sourceSelection != null && !minecraft.level.dimension().equals(sourceSelection.dimension())) {
            sourceSelection = null;
        }
    }

    /**
     * A plain use returns pass so other use handling still runs; only a sneaking use is consumed
     * and flips the mode.
     */
    public static InteractionResultHolder<ItemStack> use(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) {
            return InteractionResultHolder.pass(stack);
        }

        mode = mode == Mode.CONNECT ? Mode.DISCONNECT : Mode.CONNECT;
        if (mode == Mode.DISCONNECT) {
            sourceSelection = null;
        }
        send(player, "Awe-In-Wand mode: " + mode.label(), ChatFormatting.AQUA);
        return InteractionResultHolder.success(stack);
    }

    public static InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }

        // Rebuilds a hit result from the use context so the same resolver used for the crosshair
        // in hoveredPort() applies to the click.
        BlockHitResult hitResult = new BlockHitResult(
                context.getClickLocation(),
                context.getClickedFace(),
                context.getClickedPos(),
                context.isInside()
        );
        // As in hoveredPort(), only a port within MAX_PORT_PICK_DISTANCE_SQ of the hit is acted on.
        Optional<CimulinkClientHitResolver.ResolvedHit> resolvedHit = CimulinkClientHitResolver.resolve(context.getLevel(), hitResult);
        Optional<ClientCimulinkViewStore.HoveredPort> nearest = resolvedHit
                .flatMap(hit -> ClientCimulinkViewStore.hoveredPort(hit.modelPos(), hit.bodyId(), hit.modelHitPos()));
        Optional<ClientCimulinkViewStore.HoveredPort> hovered = nearest.filter(port -> port.distanceSq() <= MAX_PORT_PICK_DISTANCE_SQ);
        if (hovered.isEmpty()) {
            // A sync request is sent only when the store knows no port at all for the hit spot but
            // the block has an endpoint provider. A port that exists but lies beyond 0.2 units
            // only gets the "no port" message.
            Optional<CimulinkClientHitResolver.ResolvedHit> endpointHit = resolvedHit.filter(hit -> nearest.isEmpty() && hit.endpointProvider().isPresent());
            if (endpointHit.isPresent()) {
                CimulinkClientHitResolver.ResolvedHit hit = endpointHit.get();
                // Asks the server for the clicked endpoint's view and for the area around the
                // player, so a later click can find the port in the store.
                SynaxisPackets.requestCimulinkView(ViewScope.LOOKING_AT, hit.endpointId().orElseThrow(), hit.modelPos());
                SynaxisPackets.requestCimulinkView(ViewScope.NEARBY, player.blockPosition());
                send(player, "Cimulink port view is syncing, try right-clicking again.", ChatFormatting.YELLOW);
            } else {
                send(player, "No Cimulink port is under the cursor.", ChatFormatting.YELLOW);
            }
            // Both branches consume the click even though nothing was connected.
            return InteractionResult.SUCCESS;
        }

        return mode == Mode.CONNECT ? connect(player, hovered.get()) : disconnect(player, hovered.get());
    }

    /**
     * False for a null player; true when the wand is in either hand.
     */
    public static boolean isHoldingWand(Player player) {
        return player != null
                && (player.getMainHandItem().is(SynaxisItems.AWE_IN_WAND.get())
                || player.getOffhandItem().is(SynaxisItems.AWE_IN_WAND.get()));
    }

    public static Mode mode() {
        return mode;
    }

    public static Optional<SourceSelection> sourceSelection() {
        return Optional.ofNullable(sourceSelection);
    }

    /**
     * Same lookup as in useOn(), but driven by the crosshair rather than a click. Empty when there
     * is no level or the crosshair is not on a block.
     */
    public static Optional<ClientCimulinkViewStore.HoveredPort> hoveredPort() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !(minecraft.hitResult instanceof BlockHitResult hitResult)) {
            return Optional.empty();
        }

        return CimulinkClientHitResolver.resolve(minecraft.level, hitResult)
                .flatMap(hit -> ClientCimulinkViewStore.hoveredPort(hit.modelPos(), hit.bodyId(), hit.modelHitPos()))
                .filter(hovered -> hovered.distanceSq() <= MAX_PORT_PICK_DISTANCE_SQ);
    }

    /**
     * Example sequence: click output A.x to select it, click A.x again to clear it, click output
     * B.y to switch the source to it. Clicking input C.z then requests B.y -> C.z and clears the
     * source. An input clicked with no source only gets a hint.
     */
    private static InteractionResult connect(Player player, ClientCimulinkViewStore.HoveredPort hovered) {
        if (sourceSelection == null) {
            if (hovered.port().input()) {
                send(player, "Pick an output port first.", ChatFormatting.YELLOW);
                return InteractionResult.SUCCESS;
            }

            sourceSelection = SourceSelection.from(hovered);
            send(player, "Selected " + sourceSelection.label() + " as source.", ChatFormatting.AQUA);
            return InteractionResult.SUCCESS;
        }

        if (!hovered.port().input()) {
            SourceSelection replacement = SourceSelection.from(hovered);
            if (replacement.matches(sourceSelection)) {
                sourceSelection = null;
                send(player, "Source selection cleared.", ChatFormatting.YELLOW);
                return InteractionResult.SUCCESS;
            }
            sourceSelection = replacement;
            send(player, "Source switched to " + sourceSelection.label() + ".", ChatFormatting.AQUA);
            return InteractionResult.SUCCESS;
        }

        // Fire-and-forget: the source is cleared right after sending, without waiting for the
        // server to confirm.
        SynaxisPackets.connectCimulink(
                sourceSelection.endpointId(),
                sourceSelection.port(),
                hovered.endpoint().endpointId(),
                hovered.port().name()
        );
        send(
                player,
                "Connecting " + sourceSelection.label() + " -> " + hovered.endpoint().displayName() + "." + hovered.port().name(),
                ChatFormatting.GREEN
        );
        sourceSelection = null;
        return InteractionResult.SUCCESS;
    }

    /**
     * Works on inputs and outputs alike. The input flag is sent so the request says which side of
     * the endpoint the named port is on.
     */
    private static InteractionResult disconnect(Player player, ClientCimulinkViewStore.HoveredPort hovered) {
        sourceSelection = null;
        SynaxisPackets.disconnectCimulinkPort(
                hovered.endpoint().endpointId(),
                hovered.port().name(),
                hovered.port().input()
        );
        send(
                player,
                "Disconnecting " + hovered.endpoint().displayName() + "." + hovered.port().name(),
                ChatFormatting.RED
        );
        return InteractionResult.SUCCESS;
    }

    private static void send(Player player, String message, ChatFormatting color) {
        // Passing true shows the message above the hotbar instead of in chat.
        player.displayClientMessage(Component.literal(message).withStyle(color), true);
    }

    public enum Mode {
        CONNECT("Connect"),
        DISCONNECT("Disconnect");

        private final String label;

        Mode(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }

    /**
     * The dimension is stored only so tick() can drop the selection on a dimension change.
     */
    public record SourceSelection(
            ResourceKey<Level> dimension,
            EndpointId endpointId,
            String port,
            String displayName
    ) {
        /**
         * Stamps the dimension of the client's current level at the moment of selection.
         */
        static SourceSelection from(ClientCimulinkViewStore.HoveredPort hovered) {
            return new SourceSelection(
                    Minecraft.getInstance().level.dimension(),
                    hovered.endpoint().endpointId(),
                    hovered.port().name(),
                    hovered.endpoint().displayName()
            );
        }

        /**
         * Compares endpoint and port only; dimension and display name are ignored.
         */
        boolean matches(SourceSelection other) {
            return other != null && endpointId.equals(other.endpointId) && port.equals(other.port);
        }

        String label() {
            return displayName + "." + port;
        }
    }
}
