/*
 * Hooks client-side per-frame work onto the game event bus. Each call to register adds the
 * listeners again, so it should run once. The listeners cover client tick end, level rendering,
 * GUI rendering and the controller-wire handler's world unload, block right-click and mouse scroll
 * events. Tick work runs in a fixed sequence, and render events fan out to the wire, port and HUD
 * overlay renderers.
 */
package com.brabefen.synaxis;

import com.brabefen.synaxis.foundation.cimulink.view.client.AweInWandClientController;
import com.brabefen.synaxis.foundation.cimulink.view.client.CimulinkClientViewController;
import com.brabefen.synaxis.foundation.cimulink.view.client.CimulinkHudOverlayRenderer;
import com.brabefen.synaxis.foundation.cimulink.view.client.CimulinkPortOverlayRenderer;
import com.brabefen.synaxis.foundation.cimulink.view.client.CimulinkWirePulseTracker;
import com.brabefen.synaxis.foundation.cimulink.view.client.CimulinkWireRenderer;
import com.brabefen.synaxis.foundation.controllerwire.client.ControllerWireClientHandler;
import com.brabefen.synaxis.foundation.input.ClientControlChairManager;
import com.brabefen.synaxis.foundation.input.ControlChairClientInput;
import com.brabefen.synaxis.foundation.input.ControlChairGamepadManager;

import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class SynaxisClientEvents {
    private SynaxisClientEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(SynaxisClientEvents::onClientTickPost);
        NeoForge.EVENT_BUS.addListener(SynaxisClientEvents::onRenderLevelStage);
        NeoForge.EVENT_BUS.addListener(SynaxisClientEvents::onRenderGuiPost);
        NeoForge.EVENT_BUS.addListener(ControllerWireClientHandler::onWorldUnload);
        NeoForge.EVENT_BUS.addListener(ControllerWireClientHandler::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(ControllerWireClientHandler::onMouseScrolled);
    }

    /**
     * Runs after each client tick. Gamepad polling comes first, and the chair captures the main
     * camera view before its manager and input tick, so the chair steps in this tick see this
     * tick's gamepad and camera data.
     */
    private static void onClientTickPost(ClientTickEvent.Post event) {
        ControlChairGamepadManager.poll();
        ClientControlChairManager.captureViewFromMainCamera();
        ClientControlChairManager.tick();
        ControlChairClientInput.tick();
        ControllerWireClientHandler.onClientTick(event);
        CimulinkClientViewController.tick();
        CimulinkWirePulseTracker.tick();
        AweInWandClientController.tick();
    }

    /**
     * The event fires once for every render stage in a frame and is passed on unfiltered, so both
     * renderers get every stage.
     */
    private static void onRenderLevelStage(RenderLevelStageEvent event) {
        CimulinkWireRenderer.render(event);
        CimulinkPortOverlayRenderer.render(event);
    }

    /**
     * The Post phase draws the HUD overlay after the vanilla GUI layers.
     */
    private static void onRenderGuiPost(RenderGuiEvent.Post event) {
        CimulinkHudOverlayRenderer.render(event);
    }
}
