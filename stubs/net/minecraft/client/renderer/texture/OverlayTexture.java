// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    // The game's pack(0, 10): no hurt flash and no white tint.
    public static final int NO_OVERLAY = 10 << 16;
}
