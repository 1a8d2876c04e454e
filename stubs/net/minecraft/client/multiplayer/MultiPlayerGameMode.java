// Stand-in for Minecraft's MultiPlayerGameMode: the client's menu clicks, handed straight to the server player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
	private final ServerPlayer serverPlayer;

	public MultiPlayerGameMode(ServerPlayer serverPlayer) {
		this.serverPlayer = serverPlayer;
	}

	/** Handled as the server handles the button click packet. */
	public void handleInventoryButtonClick(int containerId, int buttonId) {
		AbstractContainerMenu menu = serverPlayer.containerMenu;
		if (menu.containerId == containerId && menu.stillValid(serverPlayer) && menu.clickMenuButton(serverPlayer, buttonId)) {
			menu.broadcastChanges();
		}
	}
}
