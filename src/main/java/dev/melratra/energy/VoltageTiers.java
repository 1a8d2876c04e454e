package dev.melratra.energy;

import java.util.List;

/**
 * The five voltage tiers, index 0 to 4. LV is 120 V and each tier is four times the one below:
 * 120, 480, 1920, 7680 and 30720 V.
 */
public final class VoltageTiers {
	private static final List<String> NAMES = List.of("LV", "MV", "HV", "SHV", "CHV");
	private static final long[] VOLTAGES = {120L, 480L, 1_920L, 7_680L, 30_720L};

	private VoltageTiers() {
	}

	public static long voltage(int index) {
		return VOLTAGES[index];
	}

	public static String name(int index) {
		return NAMES.get(index);
	}

	/**
	 * Names are upper case; anything else, or an unknown name, gives -1.
	 */
	public static int indexByName(String name) {
		return NAMES.indexOf(name);
	}

	/**
	 * The lowest tier that covers the voltage, so 500 V is HV; anything above 30720 V is CHV.
	 */
	public static String nameForVoltage(long volts) {
		for (int index = 0; index < VOLTAGES.length - 1; index++) {
			if (volts <= VOLTAGES[index]) {
				return NAMES.get(index);
			}
		}
		return NAMES.get(NAMES.size() - 1);
	}
}
