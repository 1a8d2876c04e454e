// Stand-in for Minecraft's AbstractContainerMenu: a menu's id, type and data slots synced to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	private final MenuType<?> menuType;
	public final int containerId;
	private final List<DataSlot> dataSlots = new ArrayList<>();
	private final List<Integer> remoteDataSlots = new ArrayList<>();
	private ContainerSynchronizer synchronizer;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		if (menuType == null) {
			throw new UnsupportedOperationException("Unable to construct this menu by type");
		}
		return menuType;
	}

	protected static void checkContainerDataCount(ContainerData data, int count) {
		if (data.getCount() < count) {
			throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + count);
		}
	}

	protected void addDataSlots(ContainerData data) {
		for (int index = 0; index < data.getCount(); index++) {
			dataSlots.add(DataSlot.forContainer(data, index));
			remoteDataSlots.add(0);
		}
	}

	public void setData(int id, int value) {
		dataSlots.get(id).set(value);
	}

	/** Attaches the server player's sender and sends every value once. */
	public void setSynchronizer(ContainerSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
		for (int index = 0; index < dataSlots.size(); index++) {
			remoteDataSlots.set(index, dataSlots.get(index).get());
			synchronizer.sendDataChange(this, index, remoteDataSlots.get(index));
		}
	}

	/**
	 * Only data slots are compared and sent here, while the game's menu also syncs its item slots
	 * and the carried stack.
	 */
	public void broadcastChanges() {
		for (int index = 0; index < dataSlots.size(); index++) {
			int value = dataSlots.get(index).get();
			if (synchronizer != null && value != remoteDataSlots.get(index)) {
				remoteDataSlots.set(index, value);
				synchronizer.sendDataChange(this, index, value);
			}
		}
	}

	public boolean clickMenuButton(Player player, int id) {
		return false;
	}

	public abstract boolean stillValid(Player player);

	public abstract ItemStack quickMoveStack(Player player, int index);
}
