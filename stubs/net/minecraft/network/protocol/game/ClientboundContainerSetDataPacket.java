// Stand-in for Minecraft's ClientboundContainerSetDataPacket: one menu data value, carried as a 16-bit short as on the wire.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerSetDataPacket(int getContainerId, int getId, int getValue) implements Packet<ClientGamePacketListener> {
	public ClientboundContainerSetDataPacket {
		getValue = (short) getValue;
	}

	@Override
	public void handle(ClientGamePacketListener listener) {
		listener.handleContainerSetData(this);
	}
}
