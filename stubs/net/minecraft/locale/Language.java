// Stand-in for Minecraft's Language: en_us translations read from the mods' lang files.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.fml.ModList;

public final class Language {
	private static Language instance;
	private final Map<String, String> translations = new HashMap<>();

	public static synchronized Language getInstance() {
		if (instance == null) {
			instance = new Language();
			ModList.get().modRoots().forEach(instance::load);
		}
		return instance;
	}

	private void load(Path root) {
		Path assets = root.resolve("assets");
		if (!Files.isDirectory(assets)) {
			return;
		}
		try (Stream<Path> namespaces = Files.list(assets)) {
			for (Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
				try (Reader reader = Files.newBufferedReader(file)) {
					JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
					// Values are kept as written, whereas the game's loader rewrites %d and %f
					// format specifiers to %s.
					json.entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public String getOrDefault(String key) {
		return translations.getOrDefault(key, key);
	}
}
