// Stand-in for Minecraft's Options.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    private final OptionInstance<Boolean> invertYMouse = new OptionInstance<>(false);
    private final OptionInstance<Double> sensitivity = new OptionInstance<>(0.5);
    public CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Boolean> invertYMouse() {
        return invertYMouse;
    }

    public OptionInstance<Double> sensitivity() {
        return sensitivity;
    }

    public CameraType getCameraType() {
        return cameraType;
    }
}
