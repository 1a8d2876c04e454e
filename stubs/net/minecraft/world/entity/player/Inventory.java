// Stand-in for Minecraft's Inventory: the player's inventory, as menus receive it.
package net.minecraft.world.entity.player;

public class Inventory {
}
