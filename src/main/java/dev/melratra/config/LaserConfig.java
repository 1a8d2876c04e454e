/*
 * Builds one integer setting, laserRendering.renderDistance, in a static block; it defaults to 64
 * and is kept within 8 to 1024. SPEC carries the setting for registration, and renderDistance()
 * reads its current value.
 */
package dev.melratra.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class LaserConfig {
	public static final ModConfigSpec SPEC;
	private static final ModConfigSpec.IntValue RENDER_DISTANCE;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		builder.push("laserRendering");
		RENDER_DISTANCE = builder
				.comment("Laser beams are drawn while the camera is within this many blocks of them.")
				.defineInRange("renderDistance", 64, 8, 1024);
		builder.pop();
		SPEC = builder.build();
	}

	private LaserConfig() {
	}

	public static int renderDistance() {
		return RENDER_DISTANCE.get();
	}
}
