// Stand-in for Minecraft's RenderType: how drawn vertices are rendered; one instance per kind and texture.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new HashMap<>();
    private static final RenderType DEBUG_QUADS = new RenderType();
    private static final RenderType LINES = new RenderType();

    /**
     * Instances carry no format, shader or state, so render types differ only by identity here.
     */
    private RenderType() {
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, key -> new RenderType());
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType lines() {
        return LINES;
    }
}
