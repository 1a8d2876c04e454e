/*
 * Draws wire items whose block is a custom wire. Texture and colour come from a definition read
 * from the stack, and gauge and coating come from the block. A single shared instance is created
 * when the class loads. It takes the block entity render dispatcher and entity models from the
 * Minecraft client at that moment.
 */
package dev.melratra.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.melratra.block.WireBlock;
import dev.melratra.item.WireBlockItem;
import dev.melratra.wire.CustomWireDefinitions;
import dev.melratra.wire.WireDefinition;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class CustomWireItemRenderer extends BlockEntityWithoutLevelRenderer {
    public static final CustomWireItemRenderer INSTANCE = new CustomWireItemRenderer();

    private CustomWireItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Any other stack draws nothing: a non-wire item, an item whose block is not a WireBlock,
        // or a wire that is not custom.
        if (!(stack.getItem() instanceof WireBlockItem item)
                || !(item.getBlock() instanceof WireBlock wireBlock)
                || !wireBlock.isCustomWire()) {
            return;
        }

        WireDefinition definition = CustomWireDefinitions.definitionFromStack(stack);
        // When the definition has no sprite, the Optional falls back to the default wire texture.
        ResourceLocation texture = definition.textureSprite().orElse(WireTextureRenderer.DEFAULT_WIRE_TEXTURE);
        // The push and pop here keep any transforms applied while drawing the wire from leaking
        // into later item rendering.
        poseStack.pushPose();
        WireTextureRenderer.renderInventoryWire(poseStack.last(), bufferSource, texture, definition.color(),
                wireBlock.gauge(), wireBlock.coating(), packedLight, packedOverlay);
        poseStack.popPose();
    }
}
