// Stand-in for NeoForge's loader on a client: boots the mod in this JVM and keeps the host's level, player and client.
package host;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.registry.EmiRegistryImpl;
import dev.latvian.mods.kubejs.KubeJS;
import dev.melratra.battery.CoolantDefinitions;
import dev.melratra.wire.CustomWireDefinitions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.load.PluginLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Launcher {
	private static final Logger LOGGER = LoggerFactory.getLogger(Launcher.class);
	private static Launcher instance;
	private final Path runFolder;
	private final IEventBus modBus = BusBuilder.builder().build();
	private final RegistryAccess registryAccess = new RegistryAccess();
	private ServerLevel level;
	private ServerPlayer player;

	private Launcher(Path runFolder) {
		this.runFolder = runFolder;
	}

	/** Boots once per JVM; later calls return the same launcher whatever folder they name. */
	public static synchronized Launcher boot(Path runFolder) {
		if (instance == null) {
			instance = new Launcher(runFolder);
			instance.start();
		}
		return instance;
	}

	public static void main(String[] args) {
		Launcher launcher = boot(Path.of(args[0]));
		launcher.tick(20);
		System.out.printf("melratra: %d blocks and items registered, %d custom wire(s), %d coolant(s), %d ticks run%n",
				Stream.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM).flatMap(registry -> registry.keySet().stream())
						.filter(id -> id.getNamespace().equals("melratra")).count(),
				CustomWireDefinitions.definitions().size(), CoolantDefinitions.size(), launcher.level.getGameTime());
	}

	private void start() {
		LOGGER.debug("Vanilla content: {} {} {}", Blocks.AIR, Items.AIR, Fluids.EMPTY);
		BuiltInRegistries.REGISTRIES.forEach(registryAccess::put);
		List<Class<?>> classes = new ArrayList<>();
		ModList.get().modRoots().forEach(root -> scanClasses(root, classes));
		classes.stream().filter(type -> type.isAnnotationPresent(Mod.class))
				.sorted(Comparator.comparingInt(type -> -type.getAnnotation(Mod.class).dist().length))
				.forEach(this::construct);
		BuiltInRegistries.REGISTRIES.forEach(registry -> modBus.post(new RegisterEvent(registry)));
		// Every config is read from the run folder's config directory, whereas NeoForge keeps
		// SERVER configs per world and loads them only when a world starts.
		ModList.get().containers().forEach(container -> container.getConfigs().forEach(
				config -> config.spec().load(runFolder.resolve("config").resolve(config.getFileName()))));
		Stream.of(new FMLCommonSetupEvent(), new RegisterCapabilitiesEvent(), new RegisterMenuScreensEvent(),
				new EntityRenderersEvent.RegisterRenderers(), new RegisterClientExtensionsEvent(), new FMLClientSetupEvent()).forEach(modBus::post);
		// Startup scripts run after registration and setup events here, whereas KubeJS runs them
		// during mod loading, before registry events, so that they can register content.
		KubeJS.startup(runFolder);
		reload();
		level = new ServerLevel(registryAccess);
		player = new ServerPlayer(level);
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.level = new ClientLevel(registryAccess);
		minecraft.player = new LocalPlayer(minecraft.level);
		Connection connection = new Connection();
		new ClientPacketListener(minecraft, connection);
		player.connection = connection;
		minecraft.gameMode = new MultiPlayerGameMode(player);
		PluginLoader.load(instances(classes, JeiPlugin.class, IModPlugin.class));
		EmiRegistryImpl.load(instances(classes, EmiEntrypoint.class, EmiPlugin.class));
	}

	private static void scanClasses(Path root, List<Class<?>> classes) {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
				String name = root.relativize(file).toString().replace('/', '.');
				try {
					classes.add(Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader()));
				} catch (ClassNotFoundException | LinkageError exception) {
					LOGGER.debug("Skipping {}", name, exception);
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	private void construct(Class<?> type) {
		Mod mod = type.getAnnotation(Mod.class);
		if (!Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
			return;
		}
		ModContainer container = ModList.get().getModContainerById(mod.value()).orElseGet(() -> ModList.get().add(new ModContainer(mod.value())));
		Constructor<?> constructor = type.getDeclaredConstructors()[0];
		try {
			// Any parameter type other than the bus or the container gets Dist.CLIENT, whereas
			// NeoForge's loader rejects constructor parameters of types it does not know.
			constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
					.map(parameter -> parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : Dist.CLIENT).toArray());
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Failed to construct mod " + type.getName(), exception);
		}
	}

	private static <T> List<T> instances(List<Class<?>> classes, Class<? extends Annotation> annotation, Class<T> type) {
		return classes.stream().filter(candidate -> candidate.isAnnotationPresent(annotation)).map(candidate -> {
			try {
				return type.cast(candidate.getConstructor().newInstance());
			} catch (ReflectiveOperationException exception) {
				throw new IllegalStateException("Failed to create plugin " + candidate.getName(), exception);
			}
		}).toList();
	}

	/**
	 * Rereads the data of the mod's resources and of <run>/world/datapacks/<pack>/ folders (by name,
	 * later ones overriding): tags, damage types, then every listener AddReloadListenerEvent collects.
	 */
	public void reload() {
		List<Path> packs = new ArrayList<>(ModList.get().modRoots());
		try (Stream<Path> folders = Files.isDirectory(runFolder.resolve("world/datapacks")) ? Files.list(runFolder.resolve("world/datapacks")) : Stream.empty()) {
			folders.filter(Files::isDirectory).sorted().forEach(packs::add);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		ResourceManager resourceManager = new ResourceManager(packs);
		// Only block and item tags are bound, whereas the game loads the tags of every registry,
		// fluids included.
		TagLoader.loadAndBind(resourceManager, BuiltInRegistries.BLOCK);
		TagLoader.loadAndBind(resourceManager, BuiltInRegistries.ITEM);
		MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
		// Only the file names count: each damage_type JSON becomes a blank DamageType, whereas the
		// game reads its message id, scaling and exhaustion.
		resourceManager.listJson("damage_type").keySet().forEach(id -> Registry.register(damageTypes, id, new DamageType()));
		registryAccess.put(damageTypes);
		// Listeners reload one after another on this thread, whereas the game runs them through
		// separate preparation and apply stages across threads.
		NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().forEach(listener -> listener.reload(resourceManager));
	}

	/** Runs game ticks: the server level (which then sends its changes to the client), then the client. */
	public void tick(int count) {
		// Server and client step in lockstep on one thread, whereas the game runs its integrated
		// server on a thread of its own.
		for (int index = 0; index < count; index++) {
			level.tick();
			Minecraft.getInstance().tick();
		}
	}

	public ServerLevel level() {
		return level;
	}

	public ServerPlayer player() {
		return player;
	}

	public Path runFolder() {
		return runFolder;
	}
}
