// Stand-in for Minecraft's TagLoader: fills a registry's tags from data/<ns>/tags/<registry>/**.json.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TagLoader {
	private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);

	/**
	 * Packs add to a tag unless one says "replace": true. A value naming "#namespace:tag" takes that
	 * tag's members; unknown ids are skipped.
	 */
	public static <T> void loadAndBind(ResourceManager resourceManager, Registry<T> registry) {
		Map<ResourceLocation, List<String>> entries = new HashMap<>();
		resourceManager.listJson("tags/" + registry.key().location().getPath()).forEach((id, versions) -> {
			for (JsonElement version : versions) {
				try {
					JsonObject json = GsonHelper.convertToJsonObject(version, "tag");
					if (GsonHelper.getAsBoolean(json, "replace", false)) {
						entries.remove(id);
					}
					List<String> values = entries.computeIfAbsent(id, ignored -> new ArrayList<>());
					// Object entries with id and required, which the game accepts, throw here, and
					// the file's remaining values are logged and skipped.
					json.getAsJsonArray("values").forEach(value -> values.add(value.getAsString()));
				} catch (RuntimeException exception) {
					LOGGER.error("Couldn't load tag {}", id, exception);
				}
			}
		});
		Map<TagKey<T>, Set<T>> tags = new HashMap<>();
		entries.keySet().forEach(id -> tags.put(TagKey.create(registry.key(), id), resolve(id, entries, registry, new HashSet<>())));
		registry.bindTags(tags);
	}

	private static <T> Set<T> resolve(ResourceLocation id, Map<ResourceLocation, List<String>> entries, Registry<T> registry, Set<ResourceLocation> visiting) {
		Set<T> members = new LinkedHashSet<>();
		if (!visiting.add(id)) {
			return members;
		}
		for (String value : entries.getOrDefault(id, List.of())) {
			ResourceLocation location = ResourceLocation.tryParse(value.startsWith("#") ? value.substring(1) : value);
			if (location != null && value.startsWith("#")) {
				members.addAll(resolve(location, entries, registry, visiting));
			} else if (location != null && registry.containsKey(location)) {
				members.add(registry.get(location));
			}
		}
		visiting.remove(id);
		return members;
	}
}
