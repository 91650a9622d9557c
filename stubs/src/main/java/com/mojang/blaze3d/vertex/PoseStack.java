// Stand-in for Minecraft's PoseStack.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final Pose pose = new Pose();

    /**
     * These do nothing here, so last() never changes; Minecraft's PoseStack keeps a stack of
     * matrices that push, pop and translate change.
     */
    public void pushPose() {
    }

    public void popPose() {
    }

    public void translate(double x, double y, double z) {
    }

    public Pose last() {
        return pose;
    }

    public static final class Pose {
    }
}
