// Stand-in for Minecraft's ClientPacketListener: applies server packets to the client level, player and screens.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientPacketListener implements ClientGamePacketListener {
	private final Minecraft minecraft;
	private final Connection connection;

	public ClientPacketListener(Minecraft minecraft, Connection connection) {
		this.minecraft = minecraft;
		this.connection = connection;
		connection.setListener(this);
	}

	/** The server already updated the neighbours, so the client stores the state as it is. */
	@Override
	public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
		// Each handler runs on the calling thread here; the game's listener first hands the packet
		// to the client thread.
		minecraft.level.setBlock(packet.pos(), packet.blockState(), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
	}

	@Override
	public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
		BlockEntity blockEntity = minecraft.level.getBlockEntity(packet.getPos());
		if (blockEntity != null && blockEntity.getType() == packet.getType()) {
			blockEntity.onDataPacket(connection, packet, minecraft.level.registryAccess());
		}
	}

	@Override
	public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
		// An unregistered menu type opens nothing; the game's MenuScreens also logs a warning.
		MenuScreens.create(packet.getType(), minecraft, packet.getContainerId(), packet.getTitle());
	}

	@Override
	public void handleContainerSetData(ClientboundContainerSetDataPacket packet) {
		if (minecraft.player.containerMenu.containerId == packet.getContainerId()) {
			minecraft.player.containerMenu.setData(packet.getId(), packet.getValue());
		}
	}
}
