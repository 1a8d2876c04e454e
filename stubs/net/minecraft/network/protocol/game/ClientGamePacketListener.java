// Stand-in for Minecraft's ClientGamePacketListener: the client's handlers of server packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
	void handleBlockUpdate(ClientboundBlockUpdatePacket packet);

	void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

	void handleOpenScreen(ClientboundOpenScreenPacket packet);

	void handleContainerSetData(ClientboundContainerSetDataPacket packet);
}
