// Stand-in for Mojang's PoseStack: a stack of translations applied to the vertices drawn through it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(0.0F, 0.0F, 0.0F));
    }

    public void pushPose() {
        poses.push(last());
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(double x, double y, double z) {
        Pose pose = poses.pop();
        poses.push(new Pose(pose.x() + (float) x, pose.y() + (float) y, pose.z() + (float) z));
    }

    /** The offset a vertex drawn with this pose is moved by. */
    public record Pose(float x, float y, float z) {
    }
}
