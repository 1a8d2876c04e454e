// Stand-in for Minecraft's TextureAtlas: gives each sprite asked for its own slot of a 64 x 64 grid.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    private static final int SLOTS_PER_ROW = 64;

    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, key -> {
            int slot = sprites.size();
            float size = 1.0F / SLOTS_PER_ROW;
            return new TextureAtlasSprite(slot % SLOTS_PER_ROW * size, slot / SLOTS_PER_ROW * size, size);
        });
    }
}
