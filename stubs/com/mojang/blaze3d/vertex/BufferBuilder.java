// Stand-in for Mojang's BufferBuilder: records every vertex drawn into it, in order.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    public List<Vertex> vertices() {
        return vertices;
    }

    @Override
    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        // Keeps only x; the real BufferBuilder writes all three coordinates, transformed by the
        // pose.
        Vertex vertex = new Vertex();
        vertex.x = x;
        vertices.add(vertex);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        // Alpha is dropped, unlike in the real one.
        Vertex vertex = current();
        vertex.red = red;
        vertex.green = green;
        vertex.blue = blue;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int packedOverlay) {
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }

    private Vertex current() {
        return vertices.get(vertices.size() - 1);
    }

    /** One drawn vertex: its x, colour and uv. */
    public static final class Vertex {
        public float x;
        public int red, green, blue;
        public float u, v;
    }
}
