// Stand-in for Minecraft's TextureAtlasSprite: a square region of an atlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final float u0;
    private final float v0;
    private final float size;

    TextureAtlasSprite(float u0, float v0, float size) {
        this.u0 = u0;
        this.v0 = v0;
        this.size = size;
    }

    /** Maps 0..1 across the sprite to the atlas's u. */
    public float getU(float u) {
        return u0 + u * size;
    }

    public float getV(float v) {
        return v0 + v * size;
    }
}
