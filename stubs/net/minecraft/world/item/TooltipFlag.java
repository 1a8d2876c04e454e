// Stand-in for Minecraft's TooltipFlag: the tooltip mode handed to hover text (only the normal one here).
package net.minecraft.world.item;

public interface TooltipFlag {
	TooltipFlag NORMAL = new TooltipFlag() {
	};
}
