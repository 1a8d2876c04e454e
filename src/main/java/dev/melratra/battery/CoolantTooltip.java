/*
 * Turns a coolant definition into two aqua tooltip lines, temperature and thermal conductivity,
 * either appended to an existing list or returned in a new one.
 */
package dev.melratra.battery;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class CoolantTooltip {
    /**
     * Up to four decimals with trailing zeros dropped and a dot separator in any locale, so 0.25
     * shows as 0.25 and 1.0 as 1.
     */
    private static final DecimalFormat CONDUCTIVITY_FORMAT = new DecimalFormat(
            "0.####",
            DecimalFormatSymbols.getInstance(Locale.ROOT)
    );

    private CoolantTooltip() {
    }

    /**
     * Adds the temperature line first, then conductivity, each as an argument to its translation
     * key; amount is not shown.
     */
    public static void append(List<Component> tooltip, CoolantDefinition definition) {
        tooltip.add(Component.translatable("tooltip.melratra.coolant.temperature", definition.temperature())
                .withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.translatable(
                        "tooltip.melratra.coolant.thermal_conductivity",
                        CONDUCTIVITY_FORMAT.format(definition.thermalConductivity())
                )
                .withStyle(ChatFormatting.AQUA));
    }

    /**
     * Sized for the two lines that append adds.
     */
    public static List<Component> components(CoolantDefinition definition) {
        ArrayList<Component> tooltip = new ArrayList<>(2);
        append(tooltip, definition);
        return tooltip;
    }
}
