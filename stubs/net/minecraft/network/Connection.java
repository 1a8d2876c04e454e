// Stand-in for Minecraft's Connection: an in-process link that hands server packets straight to the client's handler.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;

public class Connection {
	private ClientGamePacketListener listener;

	public void setListener(ClientGamePacketListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public void send(Packet<?> packet) {
		((Packet<ClientGamePacketListener>) packet).handle(listener);
	}
}
