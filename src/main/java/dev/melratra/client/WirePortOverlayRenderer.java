/*
 * Renders the wire block entity's extras. If the block is a custom wire whose definition has a
 * texture sprite, the wire itself is drawn through WireTextureRenderer. Then, for every direction
 * whose port mode is INPUT or OUTPUT, a translucent colored marker is added. A connected side gets
 * a four-sided shell along its arm, from the core out past the block edge, closed by a cap. An
 * unconnected side gets one square on the core face. The geometry is block-local, with the core
 * centered at 0.5 and a half-width from the gauge's apothem for the block's coating, and all of it
 * goes through quad.
 */
package dev.melratra.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.melratra.block.WireBlock;
import dev.melratra.block.WirePortMode;
import dev.melratra.block.entity.WireBlockEntity;
import dev.melratra.wire.CustomWireDefinitions;
import dev.melratra.wire.WireDefinition;

import java.util.Optional;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class WirePortOverlayRenderer implements BlockEntityRenderer<WireBlockEntity> {
   /**
    * Colors are packed red, green and blue ints that quad splits into channels; an alpha of 64 out
    * of 255 makes markers about a quarter opaque.
    */
   private static final int INPUT_COLOR = 6750054;
   private static final int OUTPUT_COLOR = 16737894;
   private static final int OVERLAY_ALPHA = 64;
   /**
    * Pushes every marker just outside the surface it covers, so it never shares a plane with the
    * wire geometry and flickers against it.
    */
   private static final float SURFACE_OFFSET = 0.006F;

   /**
    * The context is unused; the constructor exists to fit the provider signature.
    */
   public WirePortOverlayRenderer(BlockEntityRendererProvider.Context context) {
   }

   @Override
   public void render(WireBlockEntity wire, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
      BlockState state = wire.getBlockState();
      // Nothing is drawn for a block entity whose block is not a WireBlock.
      if (state.getBlock() instanceof WireBlock wireBlock) {
         // The texture pass is skipped when there is no custom definition or the definition has no
         // sprite; port markers are drawn either way.
         customDefinition(wire, wireBlock).ifPresent((definition) -> definition.textureSprite().ifPresent((texture) -> {
            WireTextureRenderer.renderConnectedWire(poseStack.last(), bufferSource, state, texture, definition.color(), wireBlock.gauge(), packedLight, packedOverlay);
         }));
         // debugQuads takes untextured colored vertices, four per quad.
         VertexConsumer consumer = bufferSource.getBuffer(RenderType.debugQuads());
         // radius is half the core's width; with 0.125, the core spans 0.375..0.625.
         float radius = wireBlock.gauge().apothem(wireBlock.coating());

         for(Direction direction : Direction.values()) {
            WirePortMode mode = wire.getPortMode(direction);
            // AUTO ports get no marker.
            if (mode != WirePortMode.AUTO) {
               int color = mode == WirePortMode.INPUT ? INPUT_COLOR : OUTPUT_COLOR;
               if (WireBlock.isConnected(state, direction)) {
                  renderArmLayer(poseStack.last(), consumer, direction, radius, color);
               } else {
                  renderCoreFace(poseStack.last(), consumer, direction, radius, color);
               }
            }
         }

      }
   }

   @Override
   public AABB getRenderBoundingBox(WireBlockEntity wire) {
      // The block cube grows by 0.05 on each side, which covers markers reaching SURFACE_OFFSET
      // (0.006) outside it, e.g. caps at -0.006 or 1.006.
      return new AABB(wire.getBlockPos()).inflate(0.05);
   }

   /**
    * Non-custom wires yield empty. With a stored id, the registry answer is used unless it is
    * FALLBACK, in which case the block entity's snapshot is preferred and FALLBACK is used only
    * when there is no snapshot. Without an id, the snapshot alone is returned, which may be empty.
    */
   private static Optional<WireDefinition> customDefinition(WireBlockEntity wire, WireBlock wireBlock) {
      if (!wireBlock.isCustomWire()) {
         return Optional.empty();
      } else {
         return wire.customWireId().map((id) -> {
            WireDefinition registered = CustomWireDefinitions.get(id);
            return registered == CustomWireDefinitions.FALLBACK ? wire.customWireSnapshot().orElse(registered) : registered;
         }).or(wire::customWireSnapshot);
      }
   }

   private static void renderCoreFace(PoseStack.Pose pose, VertexConsumer consumer, Direction direction, float radius, int color) {
      // The core-face square spans low..high on the two crossing axes and sits SURFACE_OFFSET
      // outside min or max. With radius 0.125 and NORTH, it covers 0.369..0.631 in x and y at z =
      // 0.369.
      float min = 0.5F - radius;
      float max = 0.5F + radius;
      float low = min - SURFACE_OFFSET;
      float high = max + SURFACE_OFFSET;
      switch (direction) {
         case NORTH:
            quad(pose, consumer, color, OVERLAY_ALPHA, low, low, min - SURFACE_OFFSET, high, low, min - SURFACE_OFFSET, high, high, min - SURFACE_OFFSET, low, high, min - SURFACE_OFFSET);
            break;
         case SOUTH:
            quad(pose, consumer, color, OVERLAY_ALPHA, high, low, max + SURFACE_OFFSET, low, low, max + SURFACE_OFFSET, low, high, max + SURFACE_OFFSET, high, high, max + SURFACE_OFFSET);
            break;
         case WEST:
            quad(pose, consumer, color, OVERLAY_ALPHA, min - SURFACE_OFFSET, low, high, min - SURFACE_OFFSET, low, low, min - SURFACE_OFFSET, high, low, min - SURFACE_OFFSET, high, high);
            break;
         case EAST:
            quad(pose, consumer, color, OVERLAY_ALPHA, max + SURFACE_OFFSET, low, low, max + SURFACE_OFFSET, low, high, max + SURFACE_OFFSET, high, high, max + SURFACE_OFFSET, high, low);
            break;
         case DOWN:
            quad(pose, consumer, color, OVERLAY_ALPHA, low, min - SURFACE_OFFSET, high, high, min - SURFACE_OFFSET, high, high, min - SURFACE_OFFSET, low, low, min - SURFACE_OFFSET, low);
            break;
         case UP:
            quad(pose, consumer, color, OVERLAY_ALPHA, low, max + SURFACE_OFFSET, low, high, max + SURFACE_OFFSET, low, high, max + SURFACE_OFFSET, high, low, max + SURFACE_OFFSET, high);
      }

   }

   /**
    * The shell runs from SURFACE_OFFSET beyond the block edge to the core face, cross-section
    * low..high. For NORTH, z goes from -0.006 to min, and the cap closes the outer end at -0.006.
    * The core end stays open where it meets the core.
    */
   private static void renderArmLayer(PoseStack.Pose pose, VertexConsumer consumer, Direction direction, float radius, int color) {
      float min = 0.5F - radius;
      float max = 0.5F + radius;
      float low = min - SURFACE_OFFSET;
      float high = max + SURFACE_OFFSET;
      float outsideLow = -SURFACE_OFFSET;
      float outsideHigh = 1.0F + SURFACE_OFFSET;
      switch (direction) {
         case NORTH:
            renderZAxisShell(pose, consumer, color, low, high, outsideLow, min);
            renderZCap(pose, consumer, color, low, high, outsideLow);
            break;
         case SOUTH:
            renderZAxisShell(pose, consumer, color, low, high, max, outsideHigh);
            renderZCap(pose, consumer, color, low, high, outsideHigh);
            break;
         case WEST:
            renderXAxisShell(pose, consumer, color, outsideLow, min, low, high);
            renderXCap(pose, consumer, color, outsideLow, low, high);
            break;
         case EAST:
            renderXAxisShell(pose, consumer, color, max, outsideHigh, low, high);
            renderXCap(pose, consumer, color, outsideHigh, low, high);
            break;
         case DOWN:
            renderYAxisShell(pose, consumer, color, outsideLow, min, low, high);
            renderYCap(pose, consumer, color, outsideLow, low, high);
            break;
         case UP:
            renderYAxisShell(pose, consumer, color, max, outsideHigh, low, high);
            renderYCap(pose, consumer, color, outsideHigh, low, high);
      }

   }

   private static void renderXCap(PoseStack.Pose pose, VertexConsumer consumer, int color, float x, float low, float high) {
      // Caps are double-sided, so they show both from inside the shell and from beyond the block
      // edge.
      quadDoubleSided(pose, consumer, color, OVERLAY_ALPHA, x, low, low, x, high, low, x, high, high, x, low, high);
   }

   private static void renderYCap(PoseStack.Pose pose, VertexConsumer consumer, int color, float y, float low, float high) {
      quadDoubleSided(pose, consumer, color, OVERLAY_ALPHA, low, y, high, high, y, high, high, y, low, low, y, low);
   }

   private static void renderZCap(PoseStack.Pose pose, VertexConsumer consumer, int color, float low, float high, float z) {
      quadDoubleSided(pose, consumer, color, OVERLAY_ALPHA, low, low, z, high, low, z, high, high, z, low, high, z);
   }

   /**
    * Only the four long sides of a box along x are emitted; both ends stay open, and the cap
    * covers the outer one.
    */
   private static void renderXAxisShell(PoseStack.Pose pose, VertexConsumer consumer, int color, float x0, float x1, float low, float high) {
      float y0 = low;
      float y1 = high;
      float z0 = low;
      float z1 = high;
      quad(pose, consumer, color, OVERLAY_ALPHA, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
      quad(pose, consumer, color, OVERLAY_ALPHA, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
      quad(pose, consumer, color, OVERLAY_ALPHA, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
      quad(pose, consumer, color, OVERLAY_ALPHA, x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1);
   }

   /**
    * The same as the x shell, turned to run along y, with x and z spanning low..high.
    */
   private static void renderYAxisShell(PoseStack.Pose pose, VertexConsumer consumer, int color, float y0, float y1, float low, float high) {
      float x0 = low;
      float x1 = high;
      float z0 = low;
      float z1 = high;
      quad(pose, consumer, color, OVERLAY_ALPHA, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
      quad(pose, consumer, color, OVERLAY_ALPHA, x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1);
      quad(pose, consumer, color, OVERLAY_ALPHA, x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0);
      quad(pose, consumer, color, OVERLAY_ALPHA, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
   }

   /**
    * The same again along z, with x and y spanning low..high.
    */
   private static void renderZAxisShell(PoseStack.Pose pose, VertexConsumer consumer, int color, float low, float high, float z0, float z1) {
      float x0 = low;
      float x1 = high;
      float y0 = low;
      float y1 = high;
      quad(pose, consumer, color, OVERLAY_ALPHA, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
      quad(pose, consumer, color, OVERLAY_ALPHA, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
      quad(pose, consumer, color, OVERLAY_ALPHA, x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0);
      quad(pose, consumer, color, OVERLAY_ALPHA, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
   }

   private static void quad(PoseStack.Pose pose, VertexConsumer consumer, int color, int alpha, float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {
      // The shifts take bits 16-23 as red, 8-15 as green and 0-7 as blue; every vertex gets the
      // same color and alpha and is transformed by pose.
      int red = color >> 16 & 255;
      int green = color >> 8 & 255;
      int blue = color & 255;
      consumer.addVertex(pose, x0, y0, z0).setColor(red, green, blue, alpha);
      consumer.addVertex(pose, x1, y1, z1).setColor(red, green, blue, alpha);
      consumer.addVertex(pose, x2, y2, z2).setColor(red, green, blue, alpha);
      consumer.addVertex(pose, x3, y3, z3).setColor(red, green, blue, alpha);
   }

   private static void quadDoubleSided(PoseStack.Pose pose, VertexConsumer consumer, int color, int alpha, float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {
      // The second copy reverses the vertex order, so the quad shows from both sides even when
      // back faces are culled.
      quad(pose, consumer, color, alpha, x0, y0, z0, x1, y1, z1, x2, y2, z2, x3, y3, z3);
      quad(pose, consumer, color, alpha, x3, y3, z3, x2, y2, z2, x1, y1, z1, x0, y0, z0);
   }
}
