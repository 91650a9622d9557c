// Stand-in for Minecraft's GameRenderer: only the members Synaxis calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }
}
