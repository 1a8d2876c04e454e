/*
 * Side-aware power transfer: receive and extract take a side, an amount limit and a simulate flag,
 * and return a long amount.
 */
package dev.melratra.energy;

import net.minecraft.core.Direction;

/** Side-specific entry point for GE power transfer. */
public interface InternalPowerEndpoint {
	long receiveInternalPower(Direction side, long maxReceive, boolean simulate);

	long extractInternalPower(Direction side, long maxExtract, boolean simulate);

	boolean canReceiveInternalPower(Direction side);

	boolean canExtractInternalPower(Direction side);
}
