// Stand-in for Minecraft's SimpleJsonResourceReloadListener: hands a data folder's JSON files to apply on each reload.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
	private final String directory;

	public SimpleJsonResourceReloadListener(Gson gson, String directory) {
		this.directory = directory;
	}

	protected abstract void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler);

	/** The last pack's version of each file wins. */
	@Override
	public void reload(ResourceManager resourceManager) {
		Map<ResourceLocation, JsonElement> files = new HashMap<>();
		resourceManager.listJson(directory).forEach((id, versions) -> files.put(id, versions.get(versions.size() - 1)));
		apply(files, resourceManager, ProfilerFiller.EMPTY);
	}
}
