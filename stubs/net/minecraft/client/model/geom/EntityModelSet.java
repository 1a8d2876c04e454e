// Stand-in for Minecraft's EntityModelSet: the baked entity models (the stand-in host bakes none).
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
