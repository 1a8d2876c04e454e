package dev.melratra.energy;

/** Abstraction over the Grid Engineering energy domain. */
public interface PowerEndpoint {
	/** Receive without a supply voltage. */
	long receive(long maxReceive, boolean simulate);

	/** Voltage-aware receive; by default the supply voltage is ignored. */
	default long receive(long maxReceive, long supplyVoltage, boolean simulate) {
		// The default discards the voltage, so voltage-sensitive endpoints must override this
		// overload.
		return receive(maxReceive, simulate);
	}

	long extract(long maxExtract, boolean simulate);

	boolean canReceive();

	boolean canExtract();

	/** Maximum instantaneous current safely accepted at this endpoint; unlimited by default. */
	default long maximumInputMicroAmps(long supplyVoltage) {
		// Long.MAX_VALUE means unlimited, so no current comparison can exceed it.
		return Long.MAX_VALUE;
	}

	/** Endpoint-specific current failure; does nothing by default. */
	default void failFromInputOvercurrent(long supplyVoltage, long incomingMicroAmps) {
	}

	/** Maximum supply voltage this endpoint consumes safely; unlimited by default. */
	default long maximumInputVoltage() {
		return Long.MAX_VALUE;
	}

	/**
	 * This default is a no-op, so an endpoint that doesn't override it takes no damage from
	 * overvoltage.
	 */
	default void failFromInputOvervoltage(long supplyVoltage) {
	}
}
