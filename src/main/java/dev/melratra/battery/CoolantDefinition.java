/*
 * Holds one coolant's values as parsed from the datamap and works out how much cooling it gives at
 * a given temperature.
 */
package dev.melratra.battery;

import net.minecraft.resources.ResourceLocation;

public record CoolantDefinition(
        ResourceLocation id,
        int temperature,
        double thermalConductivity,
        int amount
) {
    public int coolingFor(int currentTemperature) {
        // Gives 0 when the current temperature is at or below the coolant's, or when conductivity
        // or amount is not positive. Otherwise it returns the gap times conductivity, rounded up
        // and capped at Integer.MAX_VALUE, so a gap of 3 at 0.5 gives 2.
        if (currentTemperature <= temperature || thermalConductivity <= 0.0D || amount <= 0) {
            return 0;
        }

        double cooling = (currentTemperature - temperature) * thermalConductivity;
        if (cooling >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.max(1, (int) Math.ceil(cooling));
    }
}
