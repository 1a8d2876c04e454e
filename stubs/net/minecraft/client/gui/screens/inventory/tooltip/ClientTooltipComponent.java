// Stand-in for Minecraft's ClientTooltipComponent: one drawable part of a tooltip.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipComponent {
}
