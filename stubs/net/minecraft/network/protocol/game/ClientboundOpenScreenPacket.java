// Stand-in for Minecraft's ClientboundOpenScreenPacket: tells the client to open a menu's screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int getContainerId, MenuType<?> getType, Component getTitle) implements Packet<ClientGamePacketListener> {
	@Override
	public void handle(ClientGamePacketListener listener) {
		listener.handleOpenScreen(this);
	}
}
