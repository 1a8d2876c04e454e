package dev.melratra.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.melratra.block.entity.BatteryLaserIoPortBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a port's laser as one straight line from its centre to the centre of its receiver, in
 * the port's block-local space.
 */
public final class LaserBeamRenderer {
    private LaserBeamRenderer() {
    }

    public static void renderBeam(BatteryLaserIoPortBlockEntity port, float partialTick, PoseStack poseStack,
                                  MultiBufferSource bufferSource) {
        BlockPos target = port.outgoingLinkedPos();
        if (target == null) {
            return;
        }

        BlockPos origin = port.getBlockPos();
        float x = target.getX() - origin.getX();
        float y = target.getY() - origin.getY();
        float z = target.getZ() - origin.getZ();
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        // An idle beam is a dim, translucent red; it turns bright and opaque while power moves.
        boolean transmitting = port.isTransmittingForDisplay();
        int red = transmitting ? 255 : 150;
        int green = transmitting ? 80 : 20;
        int alpha = transmitting ? 255 : 110;
        PoseStack.Pose pose = poseStack.last();
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.lines());
        consumer.addVertex(pose, 0.5F, 0.5F, 0.5F).setColor(red, green, green, alpha)
                .setNormal(pose, x / length, y / length, z / length);
        consumer.addVertex(pose, 0.5F + x, 0.5F + y, 0.5F + z).setColor(red, green, green, alpha)
                .setNormal(pose, x / length, y / length, z / length);
    }

    public static AABB renderBoundingBox(BatteryLaserIoPortBlockEntity port) {
        BlockPos target = port.outgoingLinkedPos() == null ? port.getBlockPos() : port.outgoingLinkedPos();
        // The box between the two centres, grown by half a block, holds both blocks whole.
        return new AABB(Vec3.atCenterOf(port.getBlockPos()), Vec3.atCenterOf(target)).inflate(0.5);
    }

    public static boolean shouldRenderNode(BatteryLaserIoPortBlockEntity port, Vec3 cameraPos, int viewDistance) {
        BlockPos target = port.outgoingLinkedPos() == null ? port.getBlockPos() : port.outgoingLinkedPos();
        Vec3 start = Vec3.atCenterOf(port.getBlockPos());
        Vec3 beam = Vec3.atCenterOf(target).subtract(start);
        // The nearest point of the beam to the camera, clamped to the beam's ends.
        double along = beam.lengthSqr() == 0.0 ? 0.0 : cameraPos.subtract(start).dot(beam) / beam.lengthSqr();
        Vec3 nearest = start.add(beam.scale(Math.max(0.0, Math.min(1.0, along))));
        return nearest.distanceToSqr(cameraPos) <= (double) viewDistance * viewDistance;
    }
}
