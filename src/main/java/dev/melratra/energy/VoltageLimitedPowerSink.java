package dev.melratra.energy;

import net.minecraft.core.Direction;

/** Declares the maximum supply tier this exposed side safely consumes. */
public interface VoltageLimitedPowerSink {
	/**
	 * Per-side counterpart of PowerEndpoint.maximumInputVoltage, which takes no side.
	 */
	long maximumInputVoltage(Direction side);

	void failFromInputOvervoltage(Direction side, long supplyVoltage);
}
