/*
 * Loads datapack wire definitions on each resource reload. The base listener gathers the JSON
 * files, and apply parses them in id order and hands the complete map to
 * CustomWireDefinitions.replaceDatapackDefinitions.
 */
package dev.melratra.wire;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.melratra.MelraTra;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/**
 * Each JSON file in the melratra/wire data directory becomes one definition, keyed by the
 * file's resource id. Every reload replaces the whole datapack set.
 */
public final class CustomWireReloadListener extends SimpleJsonResourceReloadListener {
	private static final Gson GSON = new Gson();
	private static final String DIRECTORY = "melratra/wire";

	private CustomWireReloadListener() {
		super(GSON, DIRECTORY);
	}

	public static void register(AddReloadListenerEvent event) {
		event.addListener(new CustomWireReloadListener());
	}

	/**
	 * Sorting by id gives the same definition order, and so the same creative stack order, on
	 * every reload. A file that fails to parse is logged and skipped while the rest still load.
	 * The replace call runs even when every file failed, which leaves an empty datapack set.
	 */
	@Override
	protected void apply(Map<ResourceLocation, JsonElement> entries, ResourceManager resourceManager, ProfilerFiller profiler) {
		Map<ResourceLocation, WireDefinition> definitions = new LinkedHashMap<>();
		entries.entrySet().stream()
			.sorted(Map.Entry.comparingByKey())
			.forEach(entry -> {
				try {
					definitions.put(entry.getKey(), parse(entry.getKey(), entry.getValue()));
				} catch (RuntimeException exception) {
					MelraTra.LOGGER.error("Failed to load custom wire definition {}", entry.getKey(), exception);
				}
			});

		CustomWireDefinitions.replaceDatapackDefinitions(definitions);
		MelraTra.LOGGER.info("Loaded {} datapack custom wire definition(s)", definitions.size());
	}

	/**
	 * The fields name, voltage, base_amps, loss_per_meter_per_amp_ppm and color are required and
	 * throw when missing or of the wrong type. The optional fields only_one, mm, coated, texture
	 * and superconducting default to false, 1, false, empty and false.
	 */
	private static WireDefinition parse(ResourceLocation id, JsonElement element) {
		JsonObject json = GsonHelper.convertToJsonObject(element, "wire definition");
		return new WireDefinition(
			id,
			GsonHelper.getAsString(json, "name"),
			GsonHelper.getAsString(json, "voltage"),
			GsonHelper.getAsLong(json, "base_amps"),
			GsonHelper.getAsLong(json, "loss_per_meter_per_amp_ppm"),
			parseColor(GsonHelper.getAsString(json, "color")),
			GsonHelper.getAsBoolean(json, "only_one", false),
			GsonHelper.getAsInt(json, "mm", 1),
			GsonHelper.getAsBoolean(json, "coated", false),
			GsonHelper.getAsString(json, "texture", ""),
			GsonHelper.getAsBoolean(json, "superconducting", false)
		);
	}

	/**
	 * Accepts an optional # or 0x prefix in any letter case, so "#FF8800" and "0xff8800" both give
	 * 0xFF8800. The mask drops any alpha byte, so "0x80FF8800" also gives 0xFF8800. Text that is
	 * not hex throws NumberFormatException, which apply catches.
	 */
	public static int parseColor(String value) {
		String trimmed = value.trim().toLowerCase(Locale.ROOT);
		if (trimmed.startsWith("#")) {
			trimmed = trimmed.substring(1);
		} else if (trimmed.startsWith("0x")) {
			trimmed = trimmed.substring(2);
		}
		return Integer.parseUnsignedInt(trimmed, 16) & 0xFFFFFF;
	}
}
