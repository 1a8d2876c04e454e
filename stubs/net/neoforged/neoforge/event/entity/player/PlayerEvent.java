// Stand-in for NeoForge's PlayerEvent: events about a player, with the harvest check and break speed events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
	private final Player player;

	protected PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getEntity() {
		return player;
	}

	public static class HarvestCheck extends PlayerEvent {
		private final BlockState state;
		private boolean success;

		public HarvestCheck(Player player, BlockState state, boolean success) {
			super(player);
			this.state = state;
			this.success = success;
		}

		public BlockState getTargetBlock() {
			return state;
		}

		public boolean canHarvest() {
			return success;
		}

		public void setCanHarvest(boolean success) {
			this.success = success;
		}
	}

	/**
	 * Unlike NeoForge's break speed event, this one cannot be canceled.
	 */
	public static class BreakSpeed extends PlayerEvent {
		private final BlockState state;
		private float newSpeed;

		public BreakSpeed(Player player, BlockState state, float originalSpeed) {
			super(player);
			this.state = state;
			this.newSpeed = originalSpeed;
		}

		public BlockState getState() {
			return state;
		}

		public float getNewSpeed() {
			return newSpeed;
		}

		public void setNewSpeed(float newSpeed) {
			this.newSpeed = newSpeed;
		}
	}
}
