package dev.melratra.energy;

/** Energy lost on a wire or laser route, growing with the current. */
public final class LineLossCalculator {
	private LineLossCalculator() {
	}

	/**
	 * The share of amount lost is the current in amps (amount / voltage) times lossPerAmpPpm parts
	 * per million, at most all of it. Example: 1200 energy at 120 V is 10 A; ten wires of 1,000 ppm
	 * per metre per amp make a route of 10,000 ppm, so 10 × 10,000 = 100,000 ppm (10%) is lost: 120.
	 */
	public static long calculateLoss(long amount, long voltage, long lossPerAmpPpm) {
		if (amount <= 0L || lossPerAmpPpm <= 0L) {
			return 0L;
		}
		long microAmps = WireEnergyTransfer.toMicroAmps(amount, voltage);
		// A product past Long.MAX_VALUE is far above a million ppm, so everything is lost.
		if (microAmps > 0L && lossPerAmpPpm > Long.MAX_VALUE / microAmps) {
			return amount;
		}
		long lostPpm = microAmps * lossPerAmpPpm / 1_000_000L;
		if (lostPpm >= 1_000_000L) {
			return amount;
		}
		// amount is split at a million so neither product overflows.
		return amount / 1_000_000L * lostPpm + amount % 1_000_000L * lostPpm / 1_000_000L;
	}
}
