package dev.melratra.energy;

import net.minecraft.core.Direction;

/** Declares that an exposed side safely accepts at most a particular instantaneous current. */
public interface CurrentLimitedPowerSink {
	/**
	 * The limit is in microamps and may vary with supply voltage.
	 */
	long maximumInputMicroAmps(Direction side, long voltage);

	/**
	 * The incoming current uses the same microamp unit as the limit.
	 */
	void failFromInputOvercurrent(Direction side, long voltage, long incomingMicroAmps);
}
