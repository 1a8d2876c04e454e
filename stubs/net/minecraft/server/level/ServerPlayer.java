// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection to the client and its game mode.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
	public Connection connection;
	private int containerCounter;

	public ServerPlayer(ServerLevel level) {
		super(level);
		level.players().add(this);
		level.addFreshEntity(this);
	}

	/** Opens the provider's menu: the client is told to open its screen, then receives every data value. */
	@Override
	public OptionalInt openMenu(MenuProvider provider) {
		if (provider == null) {
			return OptionalInt.empty();
		}
		if (containerMenu != inventoryMenu) {
			closeContainer();
		}
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
		if (menu == null) {
			return OptionalInt.empty();
		}
		if (connection != null) {
			connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
			menu.setSynchronizer((changed, id, value) -> connection.send(new ClientboundContainerSetDataPacket(changed.containerId, id, value)));
		}
		containerMenu = menu;
		return OptionalInt.of(containerCounter);
	}

	/** The game's step for the player each tick: the open menu sends its changed data, and closes once it is no longer valid. */
	public void tick() {
		containerMenu.broadcastChanges();
		if (!containerMenu.stillValid(this)) {
			closeContainer();
		}
	}
}
