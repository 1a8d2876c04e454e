// Stand-in for Mojang's PoseStack: the poses vertices are drawn with; nothing here moves them.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final Pose pose = new Pose();

    public void pushPose() {
    }

    public void popPose() {
    }

    public Pose last() {
        return pose;
    }

    public record Pose() {
    }
}
