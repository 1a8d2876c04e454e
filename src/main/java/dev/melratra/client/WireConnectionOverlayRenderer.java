/*
 * Draws a cutter overlay on the wire block the player is looking at. Each frame, after block
 * entities render, it checks that the player holds an item tagged as a wire cutter in either hand,
 * is not using secondary use, and is aiming at a WireBlock. If so, every face of that block gets
 * icons for its regions in sixths of the face, showing whether each connection is enabled, plus
 * dark border lines. register() adds onRenderLevelStage to the NeoForge bus once. For each face
 * the handler builds a WireConnectionGrid axis frame from that face and the player's facing, which
 * the region and line methods both use to place world points.
 */
package dev.melratra.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.melratra.block.WireBlock;
import dev.melratra.registry.ModTags;
import dev.melratra.wire.WireConnectionGrid;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class WireConnectionOverlayRenderer {
   /**
    * Each region shows CONNECTION_TRUE when WireBlock reports its direction as enabled for the
    * cutter UI, and CONNECTION_FALSE otherwise.
    */
   private static final ResourceLocation CONNECTION_TRUE = ResourceLocation.fromNamespaceAndPath("melratra", "textures/ux/wire_conection_true.png");
   private static final ResourceLocation CONNECTION_FALSE = ResourceLocation.fromNamespaceAndPath("melratra", "textures/ux/wire_conection_false.png");
   /**
    * Depth passed to WireConnectionGrid.point for the icons; lines use a depth 0.001 larger, so
    * the two layers never lie in the same plane.
    */
   private static final double FACE_OFFSET = 0.515;
   private static final double LINE_OFFSET = 0.516;
   /**
    * An icon's edge is 75% of its region's shorter side, but never more than 0.375 of a face.
    */
   private static final double MAX_ICON_SIZE = 0.375;
   private static final double ICON_REGION_SCALE = 0.75;
   private static final int ICON_ALPHA = 210;
   private static final int LINE_ALPHA = 185;
   /**
    * Guards register() so a second call adds no second listener, which would draw the overlay
    * twice per frame.
    */
   private static boolean registered;

   private WireConnectionOverlayRenderer() {
   }

   public static void register() {
      if (!registered) {
         NeoForge.EVENT_BUS.addListener(WireConnectionOverlayRenderer::onRenderLevelStage);
         registered = true;
      }
   }

   /**
    * The event fires at several stages, and drawing only at AFTER_BLOCK_ENTITIES emits the overlay
    * once per frame; player, level and hit result are all null-checked because the event can fire
    * without them.
    */
   private static void onRenderLevelStage(RenderLevelStageEvent event) {
      if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
         Minecraft minecraft = Minecraft.getInstance();
         if (minecraft.player != null && minecraft.level != null && minecraft.hitResult != null) {
            if (!minecraft.player.isSecondaryUseActive() && isHoldingWireCutter(minecraft)) {
               if (minecraft.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                  Level level = minecraft.level;
                  BlockPos pos = hit.getBlockPos();
                  BlockState state = level.getBlockState(pos);
                  if (state.getBlock() instanceof WireBlock) {
                     Vec3 camera = event.getCamera().getPosition();
                     PoseStack poseStack = event.getPoseStack();
                     MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
                     // All six faces are drawn, not just the one hit; the player's facing orients
                     // each face's axes, so left, right, up and down follow the viewer.
                     for(Direction face : Direction.values()) {
                        WireConnectionGrid.Axes axes = WireConnectionGrid.axes(face, minecraft.player.getDirection());
                        renderConnectionRegions(poseStack, buffers, camera, level, pos, axes);
                        renderGridLines(poseStack, buffers, camera, pos, axes);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * A cutter in either hand is enough.
    */
   private static boolean isHoldingWireCutter(Minecraft minecraft) {
      ItemStack mainHand = minecraft.player.getMainHandItem();
      ItemStack offHand = minecraft.player.getOffhandItem();
      return mainHand.is(ModTags.WIRE_CUTTERS) || offHand.is(ModTags.WIRE_CUTTERS);
   }

   // Corner cells show the back connection, edge strips the sides, the center cell the front.
   private static void renderConnectionRegions(PoseStack poseStack, MultiBufferSource buffers, Vec3 camera, Level level, BlockPos pos, WireConnectionGrid.Axes axes) {
      // With start = BORDER_CELLS and end = grid - start, the arguments are (minColumn, minRow,
      // maxColumn, maxRow); for instance a grid of 6 and a border of 1 gives corners 0..1 and
      // 5..6, strips 1..5 by 0..1, and a center of 1..5 in both directions; row 0 is the top, so
      // axes.up() gets the top strip.
      int grid = WireConnectionGrid.GRID_SIZE;
      int start = WireConnectionGrid.BORDER_CELLS;
      int end = grid - start;
      renderRegion(poseStack, buffers, camera, level, pos, axes, axes.back(), 0, 0, start, start);
      renderRegion(poseStack, buffers, camera, level, pos, axes, axes.back(), end, 0, grid, start);
      renderRegion(poseStack, buffers, camera, level, pos, axes, axes.back(), 0, end, start, grid);
      renderRegion(poseStack, buffers, camera, level, pos, axes, axes.back(), end, end, grid, grid);
      renderRegion(poseStack, buffers, camera, level, pos, axes, axes.up(), start, 0, end, start);
      renderRegion(poseStack, buffers, camera, level, pos, axes, axes.down(), start, end, end, grid);
      renderRegion(poseStack, buffers, camera, level, pos, axes, axes.left(), 0, start, start, end);
      renderRegion(poseStack, buffers, camera, level, pos, axes, axes.right(), end, start, grid, end);
      renderRegion(poseStack, buffers, camera, level, pos, axes, axes.front(), start, start, end, end);
   }

   /**
    * Converts cell bounds to fractions of the face in sixths and centers a square icon in the
    * region. For the center 1..5 by 1..5, the region spans 1/6..5/6 (width 0.667), and 0.667 ×
    * 0.75 = 0.5 is capped to 0.375, so the icon spans 0.3125..0.6875. A corner cell 0..1 gives
    * 0.1667 × 0.75 = 0.125.
    */
   private static void renderRegion(PoseStack poseStack, MultiBufferSource buffers, Vec3 camera, Level level, BlockPos pos, WireConnectionGrid.Axes axes, Direction direction, int minColumn, int minRow, int maxColumn, int maxRow) {
      // The render type is per texture, so each region asks the buffer source for the consumer
      // that matches its chosen icon.
      ResourceLocation texture = WireBlock.isConnectionEnabledForCutterUi(level, pos, direction) ? CONNECTION_TRUE : CONNECTION_FALSE;
      VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(texture));
      double regionMinX = minColumn / 6.0;
      double regionMaxX = maxColumn / 6.0;
      // Rows count down from the top edge, so row r maps to y = 1 - r/6.
      double regionTopY = 1.0 - minRow / 6.0;
      double regionBottomY = 1.0 - maxRow / 6.0;
      double regionWidth = regionMaxX - regionMinX;
      double regionHeight = regionTopY - regionBottomY;
      double iconSize = Math.min(Math.min(regionWidth, regionHeight) * ICON_REGION_SCALE, MAX_ICON_SIZE);
      double centerX = (regionMinX + regionMaxX) * 0.5;
      double centerY = (regionBottomY + regionTopY) * 0.5;
      double minX = centerX - iconSize * 0.5;
      double maxX = centerX + iconSize * 0.5;
      double topY = centerY + iconSize * 0.5;
      double bottomY = centerY - iconSize * 0.5;
      // Corners are made relative to the camera position, because the event's pose stack does not
      // include the camera translation.
      Vec3 bottomLeft = WireConnectionGrid.point(pos, axes, minX, bottomY, FACE_OFFSET).subtract(camera);
      Vec3 bottomRight = WireConnectionGrid.point(pos, axes, maxX, bottomY, FACE_OFFSET).subtract(camera);
      Vec3 topRight = WireConnectionGrid.point(pos, axes, maxX, topY, FACE_OFFSET).subtract(camera);
      Vec3 topLeft = WireConnectionGrid.point(pos, axes, minX, topY, FACE_OFFSET).subtract(camera);
      // Bottom vertices get v = 1 and top ones v = 0, so the texture appears upright; all four
      // vertices share the face's front normal.
      addTexturedVertex(poseStack, consumer, bottomLeft, 0.0F, 1.0F, axes.front());
      addTexturedVertex(poseStack, consumer, bottomRight, 1.0F, 1.0F, axes.front());
      addTexturedVertex(poseStack, consumer, topRight, 1.0F, 0.0F, axes.front());
      addTexturedVertex(poseStack, consumer, topLeft, 0.0F, 0.0F, axes.front());
   }

   private static void addTexturedVertex(PoseStack poseStack, VertexConsumer consumer, Vec3 position, float u, float v, Direction normal) {
      // A white tint keeps the texture's own colors, ICON_ALPHA makes it translucent, and a
      // constant packed light keeps the icons from following the block's lighting.
      consumer.addVertex(poseStack.last(), (float)position.x, (float)position.y, (float)position.z).setColor(255, 255, 255, ICON_ALPHA).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(poseStack.last(), normal.getStepX(), normal.getStepY(), normal.getStepZ());
   }

   /**
    * Each drawn index gives two lines: one at constant x from bottom to top, and one at constant y
    * from left to right.
    */
   private static void renderGridLines(PoseStack poseStack, MultiBufferSource buffers, Vec3 camera, BlockPos pos, WireConnectionGrid.Axes axes) {
      VertexConsumer consumer = buffers.getBuffer(RenderType.lines());

      for(int index = 0; index <= 6; ++index) {
         if (isVisibleBoundaryLine(index)) {
            double coordinate = index / 6.0;
            addLine(poseStack, consumer, WireConnectionGrid.point(pos, axes, coordinate, 0.0, LINE_OFFSET).subtract(camera), WireConnectionGrid.point(pos, axes, coordinate, 1.0, LINE_OFFSET).subtract(camera), axes.front());
            addLine(poseStack, consumer, WireConnectionGrid.point(pos, axes, 0.0, coordinate, LINE_OFFSET).subtract(camera), WireConnectionGrid.point(pos, axes, 1.0, coordinate, LINE_OFFSET).subtract(camera), axes.front());
         }
      }
   }

   private static boolean isVisibleBoundaryLine(int index) {
      return index == 0 || index == 1 || index == 5 || index == 6;
   }

   /**
    * The lines render type reads vertices in pairs, so each call adds exactly one segment.
    */
   private static void addLine(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, Direction normal) {
      addLineVertex(poseStack, consumer, start, normal);
      addLineVertex(poseStack, consumer, end, normal);
   }

   private static void addLineVertex(PoseStack poseStack, VertexConsumer consumer, Vec3 vertexPosition, Direction normal) {
      // The lines are black at LINE_ALPHA, and the face direction serves as the line normal for
      // every vertex.
      consumer.addVertex(poseStack.last(), (float)vertexPosition.x, (float)vertexPosition.y, (float)vertexPosition.z).setColor(0, 0, 0, LINE_ALPHA).setNormal(poseStack.last(), normal.getStepX(), normal.getStepY(), normal.getStepZ());
   }
}
