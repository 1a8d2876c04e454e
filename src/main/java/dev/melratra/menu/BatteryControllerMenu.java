/*
 * Battery controller menu that holds no item slots and only mirrors the controller's state through
 * 26 synced integer data slots. On the server it reads live values from the controller's menu
 * data, and on the client an empty container is filled by syncing. Stored energy, capacity,
 * maximum I/O amps and leakage are each spread over four slots and rebuilt by combine, while
 * counts, heat figures and flags use one slot each. Its one button toggles the controller's
 * enabled state on the server.
 */
package dev.melratra.menu;

import dev.melratra.block.entity.BatteryControllerBlockEntity;
import dev.melratra.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class BatteryControllerMenu extends AbstractContainerMenu {
	/**
	 * Button id passed to clickMenuButton, and the only id the menu acts on.
	 */
	public static final int BUTTON_TOGGLE_ENABLED = 0;

	/**
	 * Indices into the data container; each four-slot group holds a long split into 16-bit pieces,
	 * lowest first, and DATA_COUNT is the number of slots the container must provide.
	 */
	public static final int DATA_MULTIBLOCK_FORMED = 0;
	public static final int DATA_STORED_0 = 1;
	public static final int DATA_STORED_1 = 2;
	public static final int DATA_STORED_2 = 3;
	public static final int DATA_STORED_3 = 4;
	public static final int DATA_CAPACITY_0 = 5;
	public static final int DATA_CAPACITY_1 = 6;
	public static final int DATA_CAPACITY_2 = 7;
	public static final int DATA_CAPACITY_3 = 8;
	public static final int DATA_BATTERY_COUNT = 9;
	public static final int DATA_OVER_CAPACITY = 10;
	public static final int DATA_IO_EXPANDER_COUNT = 11;
	public static final int DATA_MAX_IO_AMPS_0 = 12;
	public static final int DATA_MAX_IO_AMPS_1 = 13;
	public static final int DATA_MAX_IO_AMPS_2 = 14;
	public static final int DATA_MAX_IO_AMPS_3 = 15;
	public static final int DATA_HEAT = 16;
	public static final int DATA_HEAT_BUFFER = 17;
	public static final int DATA_HEAT_GENERATION = 18;
	public static final int DATA_COOLING = 19;
	public static final int DATA_ENABLED = 20;
	public static final int DATA_FUSE_COUNT = 21;
	public static final int DATA_LEAKAGE_0 = 22;
	public static final int DATA_LEAKAGE_1 = 23;
	public static final int DATA_LEAKAGE_2 = 24;
	public static final int DATA_LEAKAGE_3 = 25;
	public static final int DATA_COUNT = 26;

	private final ContainerData data;
	@Nullable
	private final BatteryControllerBlockEntity controller;

	/**
	 * Client-side constructor: with no controller, values start at zero and are filled in as the
	 * server syncs its data slots.
	 */
	public BatteryControllerMenu(int containerId, Inventory inventory) {
		this(containerId, inventory, new SimpleContainerData(DATA_COUNT), null);
	}

	/**
	 * Server-side constructor: the controller supplies the data container whose values are sent to
	 * the client.
	 */
	public BatteryControllerMenu(int containerId, Inventory inventory, BatteryControllerBlockEntity controller) {
		this(containerId, inventory, controller.createMenuData(), controller);
	}

	private BatteryControllerMenu(int containerId, Inventory inventory, ContainerData data,
			@Nullable BatteryControllerBlockEntity controller) {
		super(ModContent.BATTERY_CONTROLLER_MENU.get(), containerId);
		this.data = data;
		this.controller = controller;
		// Fails if the container holds fewer than DATA_COUNT values, so every index above can be
		// read.
		checkContainerDataCount(data, DATA_COUNT);
		addDataSlots(data);
	}

	@Override
	public boolean stillValid(Player player) {
		// Without a controller or level, as on the client, this check never closes the menu.
		if (controller == null || controller.getLevel() == null) {
			return true;
		}

		BlockPos pos = controller.getBlockPos();
		// 64.0 is a squared distance, so the player must stay within 8 blocks of the block's
		// center.
		return !controller.isRemoved()
				&& player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		// The menu has no slots, so shift-clicking moves nothing.
		return ItemStack.EMPTY;
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		// Rechecks validity so a distant player or a removed controller cannot toggle it; on the
		// client the controller is null and this returns false.
		if (id == BUTTON_TOGGLE_ENABLED && controller != null && stillValid(player)) {
			controller.toggleEnabled();
			// Pushes the changed enabled flag to the client at once.
			broadcastChanges();
			return true;
		}
		return false;
	}

	public boolean isMultiblockFormed() {
		return data.get(DATA_MULTIBLOCK_FORMED) != 0;
	}

	public long storedEnergy() {
		return combine(data.get(DATA_STORED_0), data.get(DATA_STORED_1),
				data.get(DATA_STORED_2), data.get(DATA_STORED_3));
	}

	public long capacity() {
		return combine(data.get(DATA_CAPACITY_0), data.get(DATA_CAPACITY_1),
				data.get(DATA_CAPACITY_2), data.get(DATA_CAPACITY_3));
	}

	public int batteryCount() {
		return data.get(DATA_BATTERY_COUNT);
	}

	public boolean isOverCapacity() {
		return data.get(DATA_OVER_CAPACITY) != 0;
	}

	public int ioExpanderCount() {
		return data.get(DATA_IO_EXPANDER_COUNT);
	}

	public long maxIoAmps() {
		return combine(data.get(DATA_MAX_IO_AMPS_0), data.get(DATA_MAX_IO_AMPS_1),
				data.get(DATA_MAX_IO_AMPS_2), data.get(DATA_MAX_IO_AMPS_3));
	}

	public int heat() {
		return data.get(DATA_HEAT);
	}

	public int heatBuffer() {
		return data.get(DATA_HEAT_BUFFER);
	}

	public int heatGeneration() {
		return data.get(DATA_HEAT_GENERATION);
	}

	public int cooling() {
		return data.get(DATA_COOLING);
	}

	public boolean isEnabled() {
		return data.get(DATA_ENABLED) != 0;
	}

	public int fuseCount() {
		return data.get(DATA_FUSE_COUNT);
	}

	public long leakage() {
		return combine(data.get(DATA_LEAKAGE_0), data.get(DATA_LEAKAGE_1),
				data.get(DATA_LEAKAGE_2), data.get(DATA_LEAKAGE_3));
	}

	// Reassembles a long that was synced as four 16-bit data slots, lowest part first.
	private static long combine(int part0, int part1, int part2, int part3) {
		// Masking drops sign bits from each slot value; for example parts 1, 2, 0, 0 give 1 | 2 <<
		// 16 = 131073.
		return ((long) part0 & 0xFFFF)
				| (((long) part1 & 0xFFFF) << 16)
				| (((long) part2 & 0xFFFF) << 32)
				| (((long) part3 & 0xFFFF) << 48);
	}
}
