/*
 * Collects registrations as holders on six DeferredRegisters. Each register only stores suppliers
 * until register(modEventBus) hooks it to the mod bus, and the objects are built when registration
 * runs. Static fields initialise in source order, so the lists and maps that a call fills must be
 * declared above that call. block() and item() both append to TAB_ITEMS, which fixes the order of
 * the creative tab. Block items, block entity types and the tab call get() on other holders inside
 * their suppliers, so those holders must be bound before the suppliers run.
 */
package dev.melratra.registry;

import dev.melratra.MelraTra;
import dev.melratra.api.ExternalWireRegistry;
import dev.melratra.battery.BatteryIoExpanderTier;
import dev.melratra.battery.BatteryStabilizerKind;
import dev.melratra.battery.BatteryTier;
import dev.melratra.block.BatteryBlock;
import dev.melratra.block.BatteryChemicalCoolantPortBlock;
import dev.melratra.block.BatteryControllerBlock;
import dev.melratra.block.BatteryEnergyIoPortBlock;
import dev.melratra.block.BatteryFluidCoolantPortBlock;
import dev.melratra.block.BatteryIoExpanderBlock;
import dev.melratra.block.BatteryLaserIoPortBlock;
import dev.melratra.block.BatteryStabilizerBlock;
import dev.melratra.block.LaserTransformerBlock;
import dev.melratra.block.WireBlock;
import dev.melratra.block.WireCoating;
import dev.melratra.block.WireGauge;
import dev.melratra.block.entity.BatteryControllerBlockEntity;
import dev.melratra.block.entity.BatteryCoolantPortBlockEntity;
import dev.melratra.block.entity.BatteryEnergyIoPortBlockEntity;
import dev.melratra.block.entity.BatteryLaserIoPortBlockEntity;
import dev.melratra.block.entity.LaserTransformerBlockEntity;
import dev.melratra.block.entity.WireBlockEntity;
import dev.melratra.item.WireBlockItem;
import dev.melratra.menu.BatteryControllerMenu;
import dev.melratra.wire.CustomWireDefinitions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every block, item, block entity type, menu, sound and creative tab of the mod. Each block gets a
 * block item of the same name; the custom wire blocks get a WireBlockItem.
 */
public final class ModContent {
	/**
	 * Every register uses MelraTra.MODID, so each name given below becomes an id in the mod's
	 * namespace.
	 */
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MelraTra.MODID);
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MelraTra.MODID);
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
			DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MelraTra.MODID);
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MelraTra.MODID);
	public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, MelraTra.MODID);
	public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
			DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MelraTra.MODID);

	/**
	 * Wire items come from CustomWireDefinitions.creativeStacks with a definition each, so the tab
	 * lists every other item of the mod plainly.
	 */
	private static final List<DeferredHolder<Item, ? extends Item>> TAB_ITEMS = new ArrayList<>();

	/**
	 * TAB_ITEMS and BLOCKS are declared above this point because block() uses both during static
	 * initialisation; declared below, they would still be null here.
	 */
	public static final DeferredHolder<Block, BatteryControllerBlock> BATTERY_CONTROLLER =
			block("battery_controller", BatteryControllerBlock::new);
	/**
	 * These four are plain blocks with default properties, and block() still gives each one a
	 * BlockItem in the tab.
	 */
	public static final DeferredHolder<Block, Block> BATTERY_CASING = block("battery_casing", Block::new);
	public static final DeferredHolder<Block, Block> BATTERY_GLASS = block("battery_glass", Block::new);
	public static final DeferredHolder<Block, Block> BATTERY_COOLING_FAN = block("battery_cooling_fan", Block::new);
	public static final DeferredHolder<Block, Block> BATTERY_FUSE = block("battery_fuse", Block::new);
	public static final DeferredHolder<Block, BatteryEnergyIoPortBlock> BATTERY_ENERGY_IO_PORT =
			block("battery_energy_io_port", BatteryEnergyIoPortBlock::new);
	public static final DeferredHolder<Block, BatteryLaserIoPortBlock> BATTERY_LASER_IO_PORT =
			block("battery_laser_io_port", BatteryLaserIoPortBlock::new);
	public static final DeferredHolder<Block, BatteryFluidCoolantPortBlock> BATTERY_FLUID_COOLANT_PORT =
			block("battery_fluid_coolant_port", BatteryFluidCoolantPortBlock::new);
	public static final DeferredHolder<Block, BatteryChemicalCoolantPortBlock> BATTERY_CHEMICAL_COOLANT_PORT =
			block("battery_chemical_coolant_port", BatteryChemicalCoolantPortBlock::new);
	public static final DeferredHolder<Block, LaserTransformerBlock> LASER_TRANSFORMER =
			block("laser_transformer", LaserTransformerBlock::new);

	/**
	 * The static block below fills this map with one holder per enum constant, so a lookup with
	 * any constant finds a block.
	 */
	public static final Map<BatteryTier, DeferredHolder<Block, BatteryBlock>> BATTERIES = new EnumMap<>(BatteryTier.class);
	public static final Map<BatteryIoExpanderTier, DeferredHolder<Block, BatteryIoExpanderBlock>> BATTERY_IO_EXPANDERS =
			new EnumMap<>(BatteryIoExpanderTier.class);
	public static final Map<BatteryStabilizerKind, DeferredHolder<Block, BatteryStabilizerBlock>> BATTERY_STABILIZERS =
			new EnumMap<>(BatteryStabilizerKind.class);
	/**
	 * WIRE_BLOCK_ENTITY's supplier reads this list to find the wire blocks its type is valid for.
	 */
	private static final List<DeferredHolder<Block, WireBlock>> CUSTOM_WIRES = new ArrayList<>();
	private static final Map<WireGauge, Map<WireCoating, DeferredHolder<Item, WireBlockItem>>> CUSTOM_WIRE_ITEMS_BY_GAUGE =
			new EnumMap<>(WireGauge.class);
	/**
	 * Holds every custom wire item in gauge-then-coating order; the client resolves these holders
	 * to give the items their custom renderer.
	 */
	public static final List<DeferredHolder<Item, WireBlockItem>> CUSTOM_WIRE_ITEMS = new ArrayList<>();

	static {
		for (BatteryTier tier : BatteryTier.values()) {
			// Each lambda captures its own loop constant, so battery_<id> is built with the tier
			// that names it; the same holds for the two loops after it.
			BATTERIES.put(tier, block("battery_" + tier.id(), properties -> new BatteryBlock(properties, tier)));
		}
		for (BatteryIoExpanderTier tier : BatteryIoExpanderTier.values()) {
			BATTERY_IO_EXPANDERS.put(tier,
					block("battery_io_expander_" + tier.id(), properties -> new BatteryIoExpanderBlock(properties, tier)));
		}
		for (BatteryStabilizerKind kind : BatteryStabilizerKind.values()) {
			BATTERY_STABILIZERS.put(kind,
					block("battery_" + kind.id() + "_stabilizer", properties -> new BatteryStabilizerBlock(properties, kind)));
		}
		// One wire block per gauge and coating, named like custom_wire_4mm and custom_wire_4mm_coated.
		for (WireGauge gauge : WireGauge.values()) {
			for (WireCoating coating : WireCoating.values()) {
				String name = "custom_wire_" + gauge.millimeters() + "mm" + (coating.isCoated() ? "_coated" : "");
				// Wires need a tool to drop; WireCutterEvents lets the wire cutters harvest them.
				DeferredHolder<Block, WireBlock> wire = BLOCKS.register(name,
						() -> new WireBlock(BlockBehaviour.Properties.of().requiresCorrectToolForDrops(), gauge, coating));
				// Registered straight on ITEMS rather than through item(), which keeps these plain
				// items out of TAB_ITEMS; the block holder is resolved only when the item is
				// built.
				DeferredHolder<Item, WireBlockItem> item = ITEMS.register(name,
						() -> new WireBlockItem(wire.get(), new Item.Properties()));
				CUSTOM_WIRES.add(wire);
				// The loops cover every gauge and coating, so each inner map ends up with an entry
				// for each coating.
				CUSTOM_WIRE_ITEMS_BY_GAUGE.computeIfAbsent(gauge, ignored -> new EnumMap<>(WireCoating.class)).put(coating, item);
				CUSTOM_WIRE_ITEMS.add(item);
			}
		}
	}

	/**
	 * WIRE_CUTTER wears with use; NBB_WIRE_CUTTER never does, since it has no durability.
	 */
	public static final DeferredHolder<Item, Item> WIRE_CUTTER = item("wire_cutter",
			() -> new Item(new Item.Properties().durability(238)));
	/**
	 * The stack limit of one is set by hand here; durability() gives WIRE_CUTTER that limit on its
	 * own.
	 */
	public static final DeferredHolder<Item, Item> NBB_WIRE_CUTTER = item("nbb_wire_cutter",
			() -> new Item(new Item.Properties().stacksTo(1)));

	/**
	 * Each block entity type is valid only on the one block passed to it; build(null) supplies no
	 * data fixer type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryControllerBlockEntity>> BATTERY_CONTROLLER_BLOCK_ENTITY =
			BLOCK_ENTITY_TYPES.register("battery_controller",
					() -> BlockEntityType.Builder.of(BatteryControllerBlockEntity::new, BATTERY_CONTROLLER.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryEnergyIoPortBlockEntity>> BATTERY_ENERGY_IO_PORT_BLOCK_ENTITY =
			BLOCK_ENTITY_TYPES.register("battery_energy_io_port",
					() -> BlockEntityType.Builder.of(BatteryEnergyIoPortBlockEntity::new, BATTERY_ENERGY_IO_PORT.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryLaserIoPortBlockEntity>> BATTERY_LASER_IO_PORT_BLOCK_ENTITY =
			BLOCK_ENTITY_TYPES.register("battery_laser_io_port",
					() -> BlockEntityType.Builder.of(BatteryLaserIoPortBlockEntity::new, BATTERY_LASER_IO_PORT.get()).build(null));
	/**
	 * The fluid and chemical coolant ports share one block entity class but get two types, each
	 * bound to its own block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryCoolantPortBlockEntity>> BATTERY_FLUID_COOLANT_PORT_BLOCK_ENTITY =
			BLOCK_ENTITY_TYPES.register("battery_fluid_coolant_port",
					() -> BlockEntityType.Builder.of(BatteryCoolantPortBlockEntity::new, BATTERY_FLUID_COOLANT_PORT.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryCoolantPortBlockEntity>> BATTERY_CHEMICAL_COOLANT_PORT_BLOCK_ENTITY =
			BLOCK_ENTITY_TYPES.register("battery_chemical_coolant_port",
					() -> BlockEntityType.Builder.of(BatteryCoolantPortBlockEntity::new, BATTERY_CHEMICAL_COOLANT_PORT.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LaserTransformerBlockEntity>> LASER_TRANSFORMER_BLOCK_ENTITY =
			BLOCK_ENTITY_TYPES.register("laser_transformer",
					() -> BlockEntityType.Builder.of(LaserTransformerBlockEntity::new, LASER_TRANSFORMER.get()).build(null));
	/**
	 * Valid for the mod's wires and for other mods' wires from ExternalWireRegistry, read when the
	 * type is built.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WireBlockEntity>> WIRE_BLOCK_ENTITY =
			BLOCK_ENTITY_TYPES.register("wire", () -> BlockEntityType.Builder.of(WireBlockEntity::new, Stream.concat(
					CUSTOM_WIRES.stream().map(DeferredHolder::get),
					Stream.of(ExternalWireRegistry.resolvedBlocks())
			).toArray(Block[]::new)).build(null));

	/**
	 * MenuType takes BatteryControllerMenu::new as its factory from a container id and a player
	 * inventory, and uses it to build the client copy of the menu when the server opens one;
	 * FeatureFlags.VANILLA_SET ties the menu to the vanilla feature set.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<BatteryControllerMenu>> BATTERY_CONTROLLER_MENU =
			MENUS.register("battery_controller", () -> new MenuType<>(BatteryControllerMenu::new, FeatureFlags.VANILLA_SET));

	/**
	 * A variable-range sound is heard farther when it is played louder than 1; its id matches its
	 * registry name under the mod's namespace.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> WIRE_CUTTER_SOUND = SOUND_EVENTS.register("wire_cutter",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MelraTra.MODID, "wire_cutter")));

	/**
	 * The tab works out its display items when its contents are built, after the static
	 * initialisation that filled TAB_ITEMS has finished.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CREATIVE_TAB = CREATIVE_MODE_TABS.register("main",
			() -> CreativeModeTab.builder()
					.title(Component.translatable("itemGroup.melratra"))
					.icon(() -> new ItemStack(BATTERY_CONTROLLER.get()))
					.displayItems((parameters, output) -> {
						// Plain items appear in the order in which block() and item() were called,
						// so moving a field reorders the tab.
						TAB_ITEMS.forEach(item -> output.accept(item.get()));
						// Custom wire stacks follow, after every plain item.
						output.acceptAll(CustomWireDefinitions.creativeStacks());
					})
					.build());

	private ModContent() {
	}

	/**
	 * Attaches each register to the mod event bus; a register left out here would never have its
	 * holders bound, and get() on them would fail.
	 */
	public static void register(IEventBus modEventBus) {
		BLOCKS.register(modEventBus);
		ITEMS.register(modEventBus);
		BLOCK_ENTITY_TYPES.register(modEventBus);
		MENUS.register(modEventBus);
		SOUND_EVENTS.register(modEventBus);
		CREATIVE_MODE_TABS.register(modEventBus);
	}

	/**
	 * Returns the item for a gauge and coating pair; the static block fills every pair, so no
	 * combination of the two enums is missing.
	 */
	public static DeferredHolder<Item, WireBlockItem> customWireItem(WireGauge gauge, WireCoating coating) {
		return CUSTOM_WIRE_ITEMS_BY_GAUGE.get(gauge).get(coating);
	}

	/**
	 * Registers a block whose factory receives default properties, then a plain BlockItem of the
	 * same name through item(), so every block made here appears in the tab. The item's supplier
	 * resolves the block holder only when items are built.
	 */
	private static <T extends Block> DeferredHolder<Block, T> block(String name, Function<BlockBehaviour.Properties, T> factory) {
		DeferredHolder<Block, T> block = BLOCKS.register(name, () -> factory.apply(BlockBehaviour.Properties.of()));
		item(name, () -> new BlockItem(block.get(), new Item.Properties()));
		return block;
	}

	/**
	 * This is the only place TAB_ITEMS grows, so every holder returned here is listed in the
	 * creative tab.
	 */
	private static <T extends Item> DeferredHolder<Item, T> item(String name, Supplier<T> factory) {
		DeferredHolder<Item, T> item = ITEMS.register(name, factory);
		TAB_ITEMS.add(item);
		return item;
	}
}
