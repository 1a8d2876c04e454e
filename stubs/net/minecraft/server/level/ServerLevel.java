// Stand-in for Minecraft's ServerLevel: the server's level, which ticks its players and sends its block changes to them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

	public ServerLevel(RegistryAccess registryAccess) {
		super(false, registryAccess);
	}

	public List<ServerPlayer> players() {
		return players;
	}

	@Override
	protected void blockChanged(BlockPos pos) {
		changedBlocks.add(pos);
	}

	@Override
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		changedBlocks.add(pos.immutable());
	}

	@Override
	public void tick() {
		super.tick();
		List.copyOf(players).forEach(ServerPlayer::tick);
		broadcastChanges();
	}

	/** Sends each changed block, and its block entity's update packet, to the players; the game does this at the end of a tick. */
	public void broadcastChanges() {
		for (BlockPos pos : List.copyOf(changedBlocks)) {
			send(new ClientboundBlockUpdatePacket(pos, getBlockState(pos)));
			BlockEntity blockEntity = getBlockEntity(pos);
			Packet<?> update = blockEntity == null ? null : blockEntity.getUpdatePacket();
			if (update != null) {
				send(update);
			}
		}
		changedBlocks.clear();
	}

	private void send(Packet<?> packet) {
		players.stream().filter(player -> player.connection != null).forEach(player -> player.connection.send(packet));
	}
}
