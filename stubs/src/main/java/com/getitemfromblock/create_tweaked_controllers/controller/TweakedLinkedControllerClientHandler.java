// Stand-in for the tweaked controller mod's client handler.
package com.getitemfromblock.create_tweaked_controllers.controller;

public class TweakedLinkedControllerClientHandler {
    public static void sendAxes(float[] axes) {
    }
}
