package dev.melratra.energy;

import net.minecraft.core.Direction;

/** A source with configured output voltage and current. */
public interface ConfiguredPowerSource {
	long getOutputVoltage();

	long getOutputAmps();

	long getAvailableOutputPower();

	/**
	 * Only output direction is per side; voltage and current are not.
	 */
	boolean canOutputToGrid(Direction side);
}
