// Stand-in for EMI's EmiTooltipComponents: turns text into tooltip parts.
package dev.emi.emi.api.render;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

public final class EmiTooltipComponents {
    public static ClientTooltipComponent of(Component text) {
        return new TextTooltip();
    }

    public record TextTooltip() implements ClientTooltipComponent {
    }
}
