// Stand-in for Minecraft's Fluid: a registered fluid.
package net.minecraft.world.level.material;

public class Fluid {
}
