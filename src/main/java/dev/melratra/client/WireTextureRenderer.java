/*
 * Draws wire geometry as translucent entity quads textured from the block atlas, both for placed
 * wires and for item stacks. Each public entry point resolves a sprite, fetches one buffer, then
 * builds axis-aligned boxes. Each box becomes six quads and each quad four vertices, whose texture
 * coordinates are projected from the vertex position on that face. Placed wires get a central cube
 * plus one arm per connected side. The inventory form is a straight bar along X with an optional
 * four-slab coating sleeve.
 */
package dev.melratra.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.melratra.block.WireBlock;
import dev.melratra.block.WireCoating;
import dev.melratra.block.WireGauge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

/** Shared block-atlas renderer for connected wires and inventory stacks. */
public final class WireTextureRenderer {
	public static final ResourceLocation DEFAULT_WIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath("melratra", "block/cable");
	private static final ResourceLocation COATING_TEXTURE = ResourceLocation.fromNamespaceAndPath("melratra", "block/coating");
	/**
	 * Distance each placed-wire face is pushed outward past the apothem cube and past the block
	 * edges; with apothem 0.125 the core spans 0.369 to 0.631 instead of 0.375 to 0.625.
	 */
	private static final float SURFACE_OFFSET = 0.006F;

	private WireTextureRenderer() {
	}

	/**
	 * Draws the core cube even when no side is connected, then adds an arm for each side that
	 * WireBlock.isConnected reports. Each arm runs from just beyond the block face to minimum +
	 * offset, so it reaches 2 × offset into the core box and leaves no gap between arm and core.
	 */
	public static void renderConnectedWire(
			PoseStack.Pose pose,
			MultiBufferSource bufferSource,
			BlockState blockState,
			ResourceLocation wireTexture,
			int colorArgb,
			WireGauge gauge,
			int packedLight,
			int packedOverlay
	) {
		TextureAtlasSprite conductor = blockSprite(wireTexture);
		// Every box from one call goes into this single buffer; the sprite is looked up once per
		// call.
		VertexConsumer textured = bufferSource.getBuffer(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS));
		float apothem = gauge.apothem();
		float minimum = 0.5F - apothem;
		float maximum = 0.5F + apothem;
		float side0 = minimum - SURFACE_OFFSET;
		float side1 = maximum + SURFACE_OFFSET;
		float end0 = -SURFACE_OFFSET;
		float end1 = 1.0F + SURFACE_OFFSET;
		renderTexturedBox(pose, textured, conductor, side0, side0, side0, side1, side1, side1, colorArgb, packedLight, packedOverlay);
		if (WireBlock.isConnected(blockState, Direction.NORTH)) {
			// With apothem 0.125 the north arm spans z from -0.006 to 0.381, overlapping the core,
			// which starts at 0.369.
			renderTexturedBox(pose, textured, conductor, side0, side0, end0, side1, side1, minimum + SURFACE_OFFSET, colorArgb, packedLight, packedOverlay);
		}
		if (WireBlock.isConnected(blockState, Direction.SOUTH)) {
			renderTexturedBox(pose, textured, conductor, side0, side0, maximum - SURFACE_OFFSET, side1, side1, end1, colorArgb, packedLight, packedOverlay);
		}
		if (WireBlock.isConnected(blockState, Direction.WEST)) {
			renderTexturedBox(pose, textured, conductor, end0, side0, side0, minimum + SURFACE_OFFSET, side1, side1, colorArgb, packedLight, packedOverlay);
		}
		if (WireBlock.isConnected(blockState, Direction.EAST)) {
			renderTexturedBox(pose, textured, conductor, maximum - SURFACE_OFFSET, side0, side0, end1, side1, side1, colorArgb, packedLight, packedOverlay);
		}
		if (WireBlock.isConnected(blockState, Direction.DOWN)) {
			renderTexturedBox(pose, textured, conductor, side0, end0, side0, side1, minimum + SURFACE_OFFSET, side1, colorArgb, packedLight, packedOverlay);
		}
		if (WireBlock.isConnected(blockState, Direction.UP)) {
			renderTexturedBox(pose, textured, conductor, side0, maximum - SURFACE_OFFSET, side0, side1, end1, side1, colorArgb, packedLight, packedOverlay);
		}
	}

	/**
	 * Builds the stack model along the X axis over the full 0 to 1 length with no surface offset;
	 * the conductor's cross-section is minimum to maximum on both Y and Z.
	 */
	public static void renderInventoryWire(
			PoseStack.Pose pose,
			MultiBufferSource bufferSource,
			ResourceLocation wireTexture,
			int colorArgb,
			WireGauge gauge,
			WireCoating coating,
			int packedLight,
			int packedOverlay
	) {
		TextureAtlasSprite conductor = blockSprite(wireTexture);
		VertexConsumer textured = bufferSource.getBuffer(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS));
		float minimum = 0.5F - gauge.apothem();
		float maximum = 0.5F + gauge.apothem();
		renderTexturedBox(pose, textured, conductor, 0.0F, minimum, minimum, 1.0F, maximum, maximum, colorArgb, packedLight, packedOverlay);
		// The sleeve is four slabs that tile the ring between the conductor and the outer apothem:
		// full-width bottom and top slabs on Y, then two side slabs on Z limited to the
		// conductor's Y range so they do not overlap the top and bottom. The bar ends at x = 0 and
		// x = 1 stay uncovered, and the coating uses the same tint as the conductor.
		if (coating.isCoated()) {
			float outerMinimum = 0.5F - gauge.apothem(coating);
			float outerMaximum = 0.5F + gauge.apothem(coating);
			TextureAtlasSprite coatingSprite = blockSprite(COATING_TEXTURE);
			renderTexturedBox(pose, textured, coatingSprite, 0.0F, outerMinimum, outerMinimum, 1.0F, minimum, outerMaximum, colorArgb, packedLight, packedOverlay);
			renderTexturedBox(pose, textured, coatingSprite, 0.0F, maximum, outerMinimum, 1.0F, outerMaximum, outerMaximum, colorArgb, packedLight, packedOverlay);
			renderTexturedBox(pose, textured, coatingSprite, 0.0F, minimum, outerMinimum, 1.0F, maximum, minimum, colorArgb, packedLight, packedOverlay);
			renderTexturedBox(pose, textured, coatingSprite, 0.0F, minimum, maximum, 1.0F, maximum, outerMaximum, colorArgb, packedLight, packedOverlay);
		}
	}

	/**
	 * Emits one quad per face in the fixed order down, up, north, south, west, east, each with its
	 * four corners in the order given and that face's direction as the normal.
	 */
	private static void renderTexturedBox(
			PoseStack.Pose pose,
			VertexConsumer consumer,
			TextureAtlasSprite sprite,
			float minimumX,
			float minimumY,
			float minimumZ,
			float maximumX,
			float maximumY,
			float maximumZ,
			int colorArgb,
			int packedLight,
			int packedOverlay
	) {
		texturedQuad(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, Direction.DOWN,
				minimumX, minimumY, maximumZ, maximumX, minimumY, maximumZ, maximumX, minimumY, minimumZ, minimumX, minimumY, minimumZ);
		texturedQuad(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, Direction.UP,
				minimumX, maximumY, minimumZ, maximumX, maximumY, minimumZ, maximumX, maximumY, maximumZ, minimumX, maximumY, maximumZ);
		texturedQuad(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, Direction.NORTH,
				maximumX, minimumY, minimumZ, minimumX, minimumY, minimumZ, minimumX, maximumY, minimumZ, maximumX, maximumY, minimumZ);
		texturedQuad(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, Direction.SOUTH,
				minimumX, minimumY, maximumZ, maximumX, minimumY, maximumZ, maximumX, maximumY, maximumZ, minimumX, maximumY, maximumZ);
		texturedQuad(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, Direction.WEST,
				minimumX, minimumY, minimumZ, minimumX, minimumY, maximumZ, minimumX, maximumY, maximumZ, minimumX, maximumY, minimumZ);
		texturedQuad(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, Direction.EAST,
				maximumX, minimumY, maximumZ, maximumX, minimumY, minimumZ, maximumX, maximumY, minimumZ, maximumX, maximumY, maximumZ);
	}

	private static void texturedQuad(
			PoseStack.Pose pose,
			VertexConsumer consumer,
			TextureAtlasSprite sprite,
			int colorArgb,
			int packedLight,
			int packedOverlay,
			Direction normal,
			float x0, float y0, float z0,
			float x1, float y1, float z1,
			float x2, float y2, float z2,
			float x3, float y3, float z3
	) {
		texturedVertex(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, normal, x0, y0, z0);
		texturedVertex(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, normal, x1, y1, z1);
		texturedVertex(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, normal, x2, y2, z2);
		texturedVertex(pose, consumer, sprite, colorArgb, packedLight, packedOverlay, normal, x3, y3, z3);
	}

	private static void texturedVertex(
			PoseStack.Pose pose,
			VertexConsumer consumer,
			TextureAtlasSprite sprite,
			int colorArgb,
			int packedLight,
			int packedOverlay,
			Direction normal,
			float x,
			float y,
			float z
	) {
		// Only RGB is read from the ARGB argument; the alpha byte is dropped and every vertex is
		// written opaque at 255.
		int red = (colorArgb >> 16) & 0xFF;
		int green = (colorArgb >> 8) & 0xFF;
		int blue = colorArgb & 0xFF;
		consumer.addVertex(pose, x, y, z)
				.setColor(red, green, blue, 255)
				.setUv(sprite.getU(u(normal, x, y, z)), sprite.getV(v(normal, x, y, z)))
				.setOverlay(packedOverlay == 0 ? OverlayTexture.NO_OVERLAY : packedOverlay)
				.setLight(packedLight)
				.setNormal(pose, normal.getStepX(), normal.getStepY(), normal.getStepZ());
	}

	/**
	 * Resolves the sprite from the block atlas through the Minecraft client singleton, so it needs
	 * a running client instance.
	 */
	private static TextureAtlasSprite blockSprite(ResourceLocation sprite) {
		return Minecraft.getInstance()
				.getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
				.apply(sprite);
	}

	/**
	 * Horizontal texture axis: x for faces whose plane contains the X axis, z for the east and
	 * west faces.
	 */
	private static float u(Direction face, float x, float y, float z) {
		return switch (face) {
			case NORTH, SOUTH, UP, DOWN -> clamp01(x);
			case EAST, WEST -> clamp01(z);
		};
	}

	/**
	 * Vertical texture axis: z on up and down faces; on side faces it is 1 - y, so the block top
	 * maps to the top of the texture, for example y = 0.631 gives v = 0.369.
	 */
	private static float v(Direction face, float x, float y, float z) {
		return switch (face) {
			case UP, DOWN -> clamp01(z);
			case NORTH, SOUTH, EAST, WEST -> clamp01(1.0F - y);
		};
	}

	private static float clamp01(float value) {
		return Math.max(0.0F, Math.min(1.0F, value));
	}
}
