/*
 * Draws the laser beam for a battery laser IO port, but only when the port has an outgoing link.
 * Beam geometry, the bounding box and the distance check are all left to LaserBeamRenderer.
 * Off-screen rendering and a custom bounding box keep a long beam visible when the port block
 * itself is out of view. The view distance comes from LaserConfig.
 */
package dev.melratra.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.melratra.block.entity.BatteryLaserIoPortBlockEntity;
import dev.melratra.config.LaserConfig;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BatteryLaserBeamRenderer implements BlockEntityRenderer<BatteryLaserIoPortBlockEntity> {
    public BatteryLaserBeamRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BatteryLaserIoPortBlockEntity port, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // This repeats the shouldRender link check, so render stays harmless even if it is called
        // directly.
        if (port.outgoingLinkedPos() == null) {
            return;
        }
        LaserBeamRenderer.renderBeam(port, partialTick, poseStack, bufferSource);
    }

    @Override
    public boolean shouldRenderOffScreen(BatteryLaserIoPortBlockEntity port) {
        // Returning true lets the beam draw even when the port block is outside the view frustum.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(BatteryLaserIoPortBlockEntity port) {
        return LaserBeamRenderer.renderBoundingBox(port);
    }

    @Override
    public int getViewDistance() {
        return LaserConfig.renderDistance();
    }

    @Override
    public boolean shouldRender(BatteryLaserIoPortBlockEntity port, Vec3 cameraPos) {
        // The link check comes first, so an unlinked port skips the distance test.
        return port.outgoingLinkedPos() != null
                && LaserBeamRenderer.shouldRenderNode(port, cameraPos, this.getViewDistance());
    }
}
