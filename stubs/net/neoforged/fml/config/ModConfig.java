// Stand-in for FML's ModConfig: a registered config spec, its type and file name.
package net.neoforged.fml.config;

import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(ModConfig.Type type, ModConfigSpec spec, ModContainer container) {
	/** <modid>-<type>.toml, e.g. melratra-common.toml. */
	public String getFileName() {
		return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
	}

	public enum Type {
		COMMON, CLIENT
	}
}
