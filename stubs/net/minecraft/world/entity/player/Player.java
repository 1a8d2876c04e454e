// Stand-in for Minecraft's Player: inventory, open menu, and the NeoForge harvest and dig-speed hooks.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class Player extends LivingEntity {
	private final Inventory inventory = new Inventory();
	public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
	public AbstractContainerMenu containerMenu = inventoryMenu;

	protected Player(Level level) {
		super(level);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void displayClientMessage(Component message, boolean actionBar) {
	}

	public OptionalInt openMenu(MenuProvider provider) {
		return OptionalInt.empty();
	}

	public void closeContainer() {
		containerMenu = inventoryMenu;
	}

	public boolean hasCorrectToolForDrops(BlockState state) {
		boolean canHarvest = !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
		return NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(this, state, canHarvest)).canHarvest();
	}

	/** NeoForge lets HarvestCheck and BreakSpeed listeners change these answers. */
	public float getDigSpeed(BlockState state, BlockPos pos) {
		// Only the main-hand item's speed reaches the event, while the game also applies tool
		// efficiency, haste, mining fatigue, water and not-on-ground changes before posting it.
		float speed = getMainHandItem().getDestroySpeed(state);
		return NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, speed)).getNewSpeed();
	}
}
