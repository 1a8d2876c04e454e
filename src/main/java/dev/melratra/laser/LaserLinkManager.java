package dev.melratra.laser;

import dev.melratra.energy.LineLossCalculator;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the loaded laser nodes of each server level and the links between them. A node links to
 * the nearest node straight ahead along its facing that faces back, with only air between.
 */
public final class LaserLinkManager {
	// Search bound for nodes that set no distance limit (Integer.MAX_VALUE).
	private static final int SEARCH_LIMIT = 256;
	private static final Map<ServerLevel, LevelLinks> LEVELS = new WeakHashMap<>();

	private LaserLinkManager() {
	}

	public record Link(BlockPos sender, BlockPos receiver, long routeLossPerAmpPpm) {
		private boolean joins(BlockPos pos) {
			return sender.equals(pos) || receiver.equals(pos);
		}
	}

	// Both maps are keyed by position; a link is stored under both of its ends.
	private record LevelLinks(Map<BlockPos, LaserLinkNode> nodes, Map<BlockPos, Link> links) {
	}

	public static void register(ServerLevel level, LaserLinkNode node) {
		of(level).nodes().put(node.getBlockPos().immutable(), node);
	}

	public static void unregister(ServerLevel level, BlockPos pos) {
		// The node leaves first, so dropping its link only clears the partner's end.
		of(level).nodes().remove(pos);
		drop(level, pos);
	}

	public static void ensureLink(ServerLevel level, LaserLinkNode node) {
		BlockPos pos = node.getBlockPos();
		LaserLinkNode partner = findPartner(level, node);
		Link link = of(level).links().get(pos);
		// A link whose partner is still ahead keeps its roles; a dirty one is confirmed again.
		if (link != null && partner != null && link.joins(partner.getBlockPos())) {
			if (node.isLinkDirty()) {
				confirm(level, link);
			}
			return;
		}

		// A node without a link looks again every tick, so clearing a blocked path relinks it.
		drop(level, pos);
		Link found = null;
		if (partner != null) {
			BlockPos partnerPos = partner.getBlockPos();
			// The route loses the larger of the two nodes' figures for every block it crosses.
			long loss = pos.distManhattan(partnerPos) * Math.max(node.laserLossPerBlockPerAmpPpm(), partner.laserLossPerBlockPerAmpPpm());
			// The node linking first sends when both ends can.
			if (node.canSendLaser() && partner.canReceiveLaser()) {
				found = new Link(pos, partnerPos, loss);
			} else if (partner.canSendLaser() && node.canReceiveLaser()) {
				found = new Link(partnerPos, pos, loss);
			}
		}
		if (found == null) {
			node.setLinkedSenderPos(null);
			node.setLinkedReceiverPos(null);
			return;
		}

		drop(level, partner.getBlockPos());
		of(level).links().put(found.sender(), found);
		of(level).links().put(found.receiver(), found);
		confirm(level, found);
	}

	public static @Nullable Link linkFor(ServerLevel level, LaserLinkNode node) {
		return of(level).links().get(node.getBlockPos());
	}

	/**
	 * Returns the amount taken from the sender: the route's loss plus what the receiver accepted.
	 * When the receiver takes nothing, nothing crosses and nothing is lost.
	 */
	public static long transmit(ServerLevel level, LaserLinkNode sender, long amount, long voltage, boolean simulate) {
		Link link = linkFor(level, sender);
		if (amount <= 0L || link == null || !link.sender().equals(sender.getBlockPos())) {
			return 0L;
		}

		LaserLinkNode receiver = of(level).nodes().get(link.receiver());
		if (receiver == null) {
			return 0L;
		}

		long loss = LineLossCalculator.calculateLoss(amount, voltage, link.routeLossPerAmpPpm());
		long accepted = amount > loss ? receiver.offerLaserPower(amount - loss, voltage, simulate) : 0L;
		if (accepted <= 0L) {
			return 0L;
		}

		long taken = loss + accepted;
		if (!simulate) {
			sender.markBridgeTransmission(taken);
		}
		return taken;
	}

	private static @Nullable LaserLinkNode findPartner(ServerLevel level, LaserLinkNode node) {
		Direction facing = node.facing();
		int limit = Math.min(node.maximumLaserDistance(), SEARCH_LIMIT);
		BlockPos pos = node.getBlockPos();
		for (int distance = 1; distance <= limit; distance++) {
			pos = pos.relative(facing);
			LaserLinkNode other = of(level).nodes().get(pos);
			if (other != null) {
				return other.facing() == facing.getOpposite() && distance <= other.maximumLaserDistance() ? other : null;
			}
			if (!level.getBlockState(pos).isAir()) {
				return null;
			}
		}
		return null;
	}

	private static void confirm(ServerLevel level, Link link) {
		// Each end's other slot is cleared first, so a node keeping one position ends on the link.
		LaserLinkNode sender = of(level).nodes().get(link.sender());
		LaserLinkNode receiver = of(level).nodes().get(link.receiver());
		sender.setLinkedSenderPos(null);
		sender.setLinkedReceiverPos(link.receiver());
		receiver.setLinkedReceiverPos(null);
		receiver.setLinkedSenderPos(link.sender());
	}

	private static void drop(ServerLevel level, BlockPos pos) {
		LevelLinks state = of(level);
		Link link = state.links().remove(pos);
		if (link == null) {
			return;
		}

		state.links().remove(link.sender());
		state.links().remove(link.receiver());
		LaserLinkNode sender = state.nodes().get(link.sender());
		LaserLinkNode receiver = state.nodes().get(link.receiver());
		if (sender != null) {
			sender.setLinkedReceiverPos(null);
		}
		if (receiver != null) {
			receiver.setLinkedSenderPos(null);
		}
	}

	private static LevelLinks of(ServerLevel level) {
		return LEVELS.computeIfAbsent(level, key -> new LevelLinks(new HashMap<>(), new HashMap<>()));
	}
}
