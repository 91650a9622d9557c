// Stand-in for the tweaked controller mod's client handler: only the member Synaxis's mixin hooks.
package com.getitemfromblock.create_tweaked_controllers.controller;

public class TweakedLinkedControllerClientHandler {
    /**
     * Sends the axes of the controller in use to the server.
     */
    public static void sendAxes(float[] axes) {
    }
}
