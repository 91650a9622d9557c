// Stand-in for Minecraft's PoseStack.
package com.mojang.blaze3d.vertex;

import java.util.*;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(poses.peek().pose())));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        poses.peek().pose().translate((float) x, (float) y, (float) z);
    }

    public Pose last() {
        return poses.peek();
    }

    public record Pose(Matrix4f pose) {
    }
}
