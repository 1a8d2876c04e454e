/*
 * Builds a NeoForge config spec with one long setting, capacityVoltageMultiplier, in the
 * batteryStorage section, defaulting to 64 and never below 1; the static getter returns its
 * current value.
 */
package dev.melratra.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class BatteryConfig {
	public static final ModConfigSpec SPEC;
	private static final ModConfigSpec.LongValue CAPACITY_VOLTAGE_MULTIPLIER;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		builder.push("batteryStorage");
		CAPACITY_VOLTAGE_MULTIPLIER = builder
				.comment("Capacity of one GE battery part is voltage * this value.")
				.defineInRange("capacityVoltageMultiplier", 64L, 1L, Long.MAX_VALUE);
		builder.pop();
		SPEC = builder.build();
	}

	private BatteryConfig() {
	}

	public static long capacityVoltageMultiplier() {
		return CAPACITY_VOLTAGE_MULTIPLIER.get();
	}
}
