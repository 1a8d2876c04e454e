package dev.melratra.energy;

import dev.melratra.block.WireBlock;
import dev.melratra.block.WirePortMode;
import dev.melratra.block.entity.WireBlockEntity;
import dev.melratra.wire.WireDefinition;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Moves power through wire networks: the wires joined through sides connected on both ends. Each
 * game tick one walk of a network lets every source beside it offer its power to the sinks beside
 * it, nearest wires first.
 */
public final class WireEnergyTransfer {
	private WireEnergyTransfer() {
	}

	/**
	 * Saturates at Long.MAX_VALUE. Example: 200 energy a tick at 100 V is 2 A, 2,000,000 µA.
	 */
	public static long toMicroAmps(long energy, long voltage) {
		long amps = energy / voltage;
		if (amps >= Long.MAX_VALUE / 1_000_000L) {
			return Long.MAX_VALUE;
		}
		return amps * 1_000_000L + energy % voltage * 1_000_000L / voltage;
	}

	/**
	 * How much of amount the network holding wirePos would take at voltage, loss included,
	 * leaving out the endpoint at fromPos. Nothing changes.
	 */
	public static long simulateWireNetworkAccepted(ServerLevel level, BlockPos wirePos, BlockPos fromPos, long amount, long voltage) {
		return takesFrom(level, wirePos, fromPos) ? distribute(level, wirePos, fromPos, amount, voltage, null, null, true) : 0L;
	}

	/**
	 * The same for real: returns what the network took, loss included.
	 */
	public static long insertIntoWireNetwork(ServerLevel level, BlockPos wirePos, BlockPos fromPos, long amount, long voltage) {
		return takesFrom(level, wirePos, fromPos) ? distribute(level, wirePos, fromPos, amount, voltage, null, null, false) : 0L;
	}

	/**
	 * Runs the network holding wirePos for this tick. Its wires are marked, so they skip the run
	 * for the rest of the tick.
	 */
	public static void tickNetwork(ServerLevel level, BlockPos wirePos) {
		Collection<Route> network = walk(level, wirePos).values();
		network.forEach(route -> route.wire().markWalked(level.getGameTime()));
		for (Route route : network) {
			for (Direction direction : Direction.values()) {
				// An OUTPUT side only gives power, so no source feeds the network through it.
				if (route.wire().getPortMode(direction) == WirePortMode.OUTPUT
						|| !WireBlock.isConnected(route.wire().getBlockState(), direction)) {
					continue;
				}
				BlockEntity neighbour = level.getBlockEntity(route.wire().getBlockPos().relative(direction));
				Direction side = direction.getOpposite();
				if (neighbour instanceof ConfiguredPowerSource source && neighbour instanceof InternalPowerEndpoint endpoint
						&& source.canOutputToGrid(side)) {
					long voltage = source.getOutputVoltage();
					long amount = Math.min(source.getAvailableOutputPower(), saturatedMultiply(voltage, source.getOutputAmps()));
					if (voltage > 0L && amount > 0L) {
						distribute(level, route.wire().getBlockPos(), neighbour.getBlockPos(), amount, voltage, endpoint, side, false);
					}
				}
			}
		}
	}

	/**
	 * A wire side toward fromPos must be connected and not in OUTPUT mode to take power.
	 */
	private static boolean takesFrom(ServerLevel level, BlockPos wirePos, BlockPos fromPos) {
		for (Direction direction : Direction.values()) {
			if (wirePos.relative(direction).equals(fromPos)) {
				return level.getBlockEntity(wirePos) instanceof WireBlockEntity wire
						&& WireBlock.isConnected(wire.getBlockState(), direction)
						&& wire.getPortMode(direction) != WirePortMode.OUTPUT;
			}
		}
		return false;
	}

	/**
	 * Offers amount, entering at the wire at wirePos, to the sinks in walk order and returns what
	 * they took plus the loss. A sink that receives d costs d + LineLossCalculator.calculateLoss(d,
	 * voltage, route loss), taken from source when there is one.
	 */
	private static long distribute(ServerLevel level, BlockPos wirePos, BlockPos fromPos, long amount, long voltage,
			@Nullable InternalPowerEndpoint source, @Nullable Direction sourceSide, boolean simulate) {
		Map<BlockPos, Route> routes = walk(level, wirePos);
		long remaining = amount;
		for (Route route : routes.values()) {
			// A route with a wire rated below the voltage carries nothing.
			if (route.ratedVoltage() < voltage) {
				continue;
			}
			for (Direction direction : Direction.values()) {
				BlockPos sinkPos = route.wire().getBlockPos().relative(direction);
				Direction side = direction.getOpposite();
				if (remaining <= 0L || sinkPos.equals(fromPos)
						|| route.wire().getPortMode(direction) == WirePortMode.INPUT
						|| !WireBlock.isConnected(route.wire().getBlockState(), direction)
						|| !(level.getBlockEntity(sinkPos) instanceof InternalPowerEndpoint sink)
						|| !sink.canReceiveInternalPower(side)) {
					continue;
				}
				// The current is bounded by the weakest wire on the route.
				long offered = Math.min(remaining, saturatedMultiply(voltage, route.maxAmps()));
				long deliverable = offered - LineLossCalculator.calculateLoss(offered, voltage, route.lossPerAmpPpm());
				if (deliverable <= 0L) {
					continue;
				}
				if (sink instanceof VoltageLimitedPowerSink limited && limited.maximumInputVoltage(side) < voltage) {
					if (!simulate) {
						limited.failFromInputOvervoltage(side, voltage);
					}
					continue;
				}
				long microAmps = toMicroAmps(deliverable, voltage);
				if (sink instanceof CurrentLimitedPowerSink limited && limited.maximumInputMicroAmps(side, voltage) < microAmps) {
					if (!simulate) {
						limited.failFromInputOvercurrent(side, voltage, microAmps);
					}
					continue;
				}
				long accepted = receive(sink, side, deliverable, voltage, true);
				if (accepted <= 0L) {
					continue;
				}
				// accepted is at most deliverable, so the cost stays within offered.
				long cost = accepted + LineLossCalculator.calculateLoss(accepted, voltage, route.lossPerAmpPpm());
				if (!simulate) {
					if (source != null) {
						source.extractInternalPower(sourceSide, cost, false);
					}
					receive(sink, side, accepted, voltage, false);
				}
				remaining -= cost;
			}
		}
		if (!simulate && remaining < amount) {
			routes.values().forEach(route -> route.wire().markPowered(level.getGameTime()));
		}
		return amount - remaining;
	}

	private static long receive(InternalPowerEndpoint sink, Direction side, long amount, long voltage, boolean simulate) {
		return sink instanceof VoltageAwarePowerSink aware
				? aware.receiveInternalPower(side, amount, voltage, simulate)
				: sink.receiveInternalPower(side, amount, simulate);
	}

	/**
	 * Breadth-first from the wire at start, through sides connected on both wires. Each wire's
	 * route is the path the walk reached it by, in the order reached.
	 */
	private static Map<BlockPos, Route> walk(ServerLevel level, BlockPos start) {
		Map<BlockPos, Route> routes = new LinkedHashMap<>();
		if (!(level.getBlockEntity(start) instanceof WireBlockEntity first)) {
			return routes;
		}
		routes.put(start, Route.from(null, first));
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		queue.add(start);
		while (!queue.isEmpty()) {
			Route route = routes.get(queue.poll());
			for (Direction direction : Direction.values()) {
				BlockPos next = route.wire().getBlockPos().relative(direction);
				if (routes.containsKey(next) || !WireBlock.isConnected(route.wire().getBlockState(), direction)) {
					continue;
				}
				BlockState nextState = level.getBlockState(next);
				if (nextState.getBlock() instanceof WireBlock && WireBlock.isConnected(nextState, direction.getOpposite())
						&& level.getBlockEntity(next) instanceof WireBlockEntity wire) {
					routes.put(next, Route.from(route, wire));
					queue.add(next);
				}
			}
		}
		return routes;
	}

	private static long saturatedMultiply(long first, long second) {
		return second > 0L && first > Long.MAX_VALUE / second ? Long.MAX_VALUE : first * second;
	}

	/**
	 * The path from the walk's first wire to wire: its lowest rated voltage, lowest maxAmps and
	 * summed loss (one metre a wire; superconducting wires add nothing).
	 */
	private record Route(WireBlockEntity wire, long ratedVoltage, long maxAmps, long lossPerAmpPpm) {
		static Route from(@Nullable Route previous, WireBlockEntity wire) {
			WireDefinition definition = wire.definition();
			long rated = definition.ratedVoltage();
			long maxAmps = definition.maxAmps(((WireBlock) wire.getBlockState().getBlock()).gauge().millimeters());
			long loss = definition.superconducting() ? 0L : definition.lossPerMeterPerAmpPpm();
			if (previous == null) {
				return new Route(wire, rated, maxAmps, loss);
			}
			long summedLoss = previous.lossPerAmpPpm() + loss;
			return new Route(wire, Math.min(previous.ratedVoltage(), rated), Math.min(previous.maxAmps(), maxAmps),
					summedLoss < 0L ? Long.MAX_VALUE : summedLoss);
		}
	}
}
