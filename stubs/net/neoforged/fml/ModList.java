// Stand-in for FML's ModList: which mods are present, and where the mods' files are.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ModList {
	private static final ModList INSTANCE = new ModList();
	/** A mod without a container here counts as loaded when its stand-in's marker class is present. */
	private static final Map<String, String> MARKER_CLASSES = Map.of(
			"mekanism", "mekanism.api.MekanismAPI",
			"jei", "mezz.jei.api.IModPlugin",
			"emi", "dev.emi.emi.api.EmiPlugin");
	private final Map<String, ModContainer> containers = new LinkedHashMap<>();
	private List<Path> modRoots;

	public static ModList get() {
		return INSTANCE;
	}

	/**
	 * Besides registered containers, this stub also counts a mod as loaded when its marker class
	 * can be found, unlike FML, which answers only from the mods it actually loaded.
	 */
	public boolean isLoaded(String modId) {
		if (containers.containsKey(modId)) {
			return true;
		}
		String marker = MARKER_CLASSES.get(modId);
		try {
			return marker != null && Class.forName(marker, false, ModList.class.getClassLoader()) != null;
		} catch (ClassNotFoundException exception) {
			return false;
		}
	}

	public Optional<ModContainer> getModContainerById(String modId) {
		return Optional.ofNullable(containers.get(modId));
	}

	public ModContainer add(ModContainer container) {
		containers.put(container.getModId(), container);
		return container;
	}

	public List<ModContainer> containers() {
		return List.copyOf(containers.values());
	}

	public synchronized List<Path> modRoots() {
		if (modRoots == null) {
			try {
				modRoots = Collections.list(ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml")).stream()
						.map(url -> Path.of(URI.create(url.toString())).getParent().getParent()).toList();
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		}
		return modRoots;
	}
}
