// Stand-in for Minecraft's ResourceManager: reads data/<namespace>/<folder>/**.json from packs, in pack order.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike the game's ResourceManager, an interface over loaded packs, this class reads plain
 * directories given as pack roots.
 */
public class ResourceManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(ResourceManager.class);
	private final List<Path> packRoots;

	public ResourceManager(List<Path> packRoots) {
		this.packRoots = List.copyOf(packRoots);
	}

	/** Each data/<namespace>/<directory>/**.json as namespace:path-without-.json, one element per pack having it, in pack order. */
	public Map<ResourceLocation, List<JsonElement>> listJson(String directory) {
		Map<ResourceLocation, List<JsonElement>> found = new LinkedHashMap<>();
		for (Path data : packRoots.stream().map(root -> root.resolve("data")).filter(Files::isDirectory).toList()) {
			try (Stream<Path> files = Files.walk(data)) {
				for (Path file : files.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
					String relative = data.relativize(file).toString();
					int slash = relative.indexOf('/');
					if (slash > 0 && relative.startsWith(directory + "/", slash + 1)) {
						try (Reader reader = Files.newBufferedReader(file)) {
							ResourceLocation id = ResourceLocation.fromNamespaceAndPath(relative.substring(0, slash),
									relative.substring(slash + directory.length() + 2, relative.length() - 5));
							found.computeIfAbsent(id, ignored -> new ArrayList<>()).add(JsonParser.parseReader(reader));
						} catch (RuntimeException exception) {
							LOGGER.error("Couldn't load data file {}", file, exception);
						}
					}
				}
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		}
		return found;
	}
}
