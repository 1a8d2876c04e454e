package dev.melratra.energy;

import net.minecraft.core.Direction;

/** Optional sink interface for endpoints whose input depends on the supply voltage. */
public interface VoltageAwarePowerSink {
	/**
	 * Same as receiveInternalPower, with the supply voltage added.
	 */
	long receiveInternalPower(Direction side, long maxReceive, long supplyVoltage, boolean simulate);
}
