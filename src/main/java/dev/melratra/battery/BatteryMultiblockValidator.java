/*
 * Checks whether a 7 × 7 × 7 battery structure has formed around a horizontal controller and
 * reports what it holds. Coordinates are local to the controller: localX runs to its right from -3
 * to 3, localY runs up from -1 to 5, and localZ runs inward from 0 at the controller's face to 6.
 * scan visits every cell, sorts it into interior, face, edge or corner by how many outer planes it
 * lies on, and stops at the first block that is not allowed. findFormedController and contains let
 * any part find the controller that owns it.
 */
package dev.melratra.battery;

import dev.melratra.block.BatteryBlock;
import dev.melratra.block.BatteryControllerBlock;
import dev.melratra.block.BatteryIoExpanderBlock;
import dev.melratra.block.BatteryStabilizerBlock;
import dev.melratra.config.BatteryConfig;
import dev.melratra.registry.ModContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BatteryMultiblockValidator {
    /**
     * Outer edge length of the cube; RADIUS is the half-width on either side of the controller
     * column, so SIZE equals 2 × RADIUS + 1.
     */
    public static final int SIZE = 7;
    public static final int RADIUS = 3;
    /**
     * Layers below the controller, so local heights run from -1 up to SIZE - 1 - 1 = 5.
     */
    public static final int CONTROLLER_HEIGHT_FROM_BOTTOM = 1;
    /**
     * A structure with more coolant ports than this is not formed at all; the extra ports are not
     * simply ignored.
     */
    public static final int MAX_ACTIVE_COOLANT_PORTS = 25;

    private BatteryMultiblockValidator() {
    }

    /**
     * Runs a full scan and keeps only the formed flag, discarding the counts.
     */
    public static boolean isFormed(Level level, BlockPos controllerPos, Direction facing) {
        return scan(level, controllerPos, facing).formed();
    }

    /**
     * Returns NOT_FORMED at the first failing cell, so totals come back only for a complete
     * structure.
     */
    public static ScanResult scan(Level level, BlockPos controllerPos, Direction facing) {
        // Right and inward can only be derived from a horizontal front, so an up or down facing
        // controller never forms.
        if (facing.getAxis().isVertical()) {
            return ScanResult.NOT_FORMED;
        }

        int batteryCount = 0;
        int ioExpanderCount = 0;
        int fuseCount = 0;
        int electricStabilizerCount = 0;
        int thermalStabilizerCount = 0;
        int coolingFanCount = 0;
        int coolantPortCount = 0;
        long addedIoAmps = 0L;
        List<BlockPos> batteryPositions = new ArrayList<>();
        List<BlockPos> fusePositions = new ArrayList<>();
        List<CoolantPort> coolantPorts = new ArrayList<>();
        BatteryTier batteryTier = null;
        // Inward points from the controller's face into the structure, and right is clockwise of
        // the facing; for a north-facing controller these are south and east.
        Direction inward = facing.getOpposite();
        Direction right = facing.getClockWise();

        // Visits 7 × 7 × 7 = 343 cells, each once.
        for (int localX = -RADIUS; localX <= RADIUS; localX++) {
            for (int localY = -CONTROLLER_HEIGHT_FROM_BOTTOM; localY <= SIZE - 1 - CONTROLLER_HEIGHT_FROM_BOTTOM; localY++) {
                for (int localZ = 0; localZ < SIZE; localZ++) {
                    BlockPos pos = localToWorld(controllerPos, right, inward, localX, localY, localZ);
                    // Any cell beyond the build height fails the whole structure, so a controller
                    // near the top or bottom limit cannot form.
                    if (level.isOutsideBuildHeight(pos)) {
                        return ScanResult.NOT_FORMED;
                    }

                    BlockState state = level.getBlockState(pos);
                    // 0 means interior, 1 a face, 2 an edge and 3 a corner; the interior is the
                    // inner 5 × 5 × 5 block of 125 cells.
                    int edgeAxes = boundaryAxisCount(localX, localY, localZ);
                    if (edgeAxes == 0) {
                        if (state.getBlock() instanceof BatteryBlock battery) {
                            // Every battery must share the tier of the first one found; a second
                            // tier anywhere ends the scan.
                            if (batteryTier != null && batteryTier != battery.tier()) {
                                return ScanResult.NOT_FORMED;
                            }
                            batteryTier = battery.tier();
                            batteryCount++;
                            batteryPositions.add(pos.immutable());
                        } else if (state.getBlock() instanceof BatteryIoExpanderBlock expander) {
                            ioExpanderCount++;
                            // Amps add up with saturation, so two MK3 expanders and one MK5 give 4
                            // + 4 + 16 = 24.
                            addedIoAmps = saturatedAdd(addedIoAmps, expander.tier().addedAmps());
                        } else if (state.is(ModContent.BATTERY_FUSE.get())) {
                            fuseCount++;
                            fusePositions.add(pos.immutable());
                        } else if (state.getBlock() instanceof BatteryStabilizerBlock stabilizer) {
                            switch (stabilizer.kind()) {
                                case ELECTRIC -> electricStabilizerCount++;
                                case THERMAL -> thermalStabilizerCount++;
                            }
                        } else if (!isAllowedInterior(state)) {
                            return ScanResult.NOT_FORMED;
                        }
                    } else if (pos.equals(controllerPos)) {
                        if (!state.is(ModContent.BATTERY_CONTROLLER.get())) {
                            return ScanResult.NOT_FORMED;
                        }
                    } else if (edgeAxes >= 2) {
                        if (!state.is(ModContent.BATTERY_CASING.get())) {
                            return ScanResult.NOT_FORMED;
                        }
                    } else if (state.is(ModContent.BATTERY_COOLING_FAN.get())) {
                        coolingFanCount++;
                    } else if (isCoolantPort(state)) {
                        coolantPortCount++;
                        // The 26th port ends the scan at once.
                        if (coolantPortCount > MAX_ACTIVE_COOLANT_PORTS) {
                            return ScanResult.NOT_FORMED;
                        }
                        // The chemical port block gives CHEMICAL and the other coolant port block
                        // gives FLUID; outward is the direction of the face the port sits on.
                        coolantPorts.add(new CoolantPort(
                                pos.immutable(),
                                faceOutwardDirection(facing, inward, right, localX, localY, localZ),
                                state.is(ModContent.BATTERY_CHEMICAL_COOLANT_PORT.get())
                                        ? CoolantPortKind.CHEMICAL
                                        : CoolantPortKind.FLUID
                        ));
                    } else if (!isAllowedFaceBlock(state)) {
                        return ScanResult.NOT_FORMED;
                    }
                }
            }
        }

        // With no batteries, capacity and voltage are 0 and the tier name is empty, but the
        // structure still counts as formed.
        return new ScanResult(
                true,
                batteryTier == null ? 0L : totalBatteryCapacity(batteryTier, batteryCount),
                batteryTier == null ? 0L : batteryTier.voltage(),
                batteryTier == null ? "" : batteryTier.displayName(),
                batteryCount,
                ioExpanderCount,
                fuseCount,
                electricStabilizerCount,
                thermalStabilizerCount,
                addedIoAmps,
                coolingFanCount,
                coolantPortCount,
                List.copyOf(batteryPositions),
                List.copyOf(fusePositions),
                List.copyOf(coolantPorts)
        );
    }

    /**
     * Looks for a controller whose formed structure contains partPos. Any part lies at most 6
     * blocks from its controller on each axis, so searching 7 in every direction (15 × 15 × 15
     * positions) finds it. Each controller found costs a full scan, and the first formed match in
     * iteration order is returned.
     */
    public static Optional<ControllerMatch> findFormedController(Level level, BlockPos partPos) {
        int range = SIZE;
        for (BlockPos candidate : BlockPos.betweenClosed(
                partPos.offset(-range, -range, -range),
                partPos.offset(range, range, range)
        )) {
            BlockState state = level.getBlockState(candidate);
            if (!state.is(ModContent.BATTERY_CONTROLLER.get())) {
                continue;
            }

            Direction facing = state.getValue(BatteryControllerBlock.FACING);
            // betweenClosed reuses one mutable position, so immutable copies are taken before the
            // position is scanned or stored.
            ScanResult scan = scan(level, candidate.immutable(), facing);
            if (scan.formed() && contains(candidate.immutable(), facing, partPos)) {
                return Optional.of(new ControllerMatch(candidate.immutable(), scan));
            }
        }
        return Optional.empty();
    }

    /**
     * Turns pos into controller-local coordinates by projecting its offset onto right and inward,
     * then tests them against the scanned ranges. A north-facing controller at (0, 64, 0) and pos
     * (2, 65, 3) give local (2, 1, 3), which is inside.
     */
    public static boolean contains(BlockPos controllerPos, Direction facing, BlockPos pos) {
        if (facing.getAxis().isVertical()) {
            return false;
        }
        Direction inward = facing.getOpposite();
        Direction right = facing.getClockWise();
        BlockPos delta = pos.subtract(controllerPos);
        int localX = dot(delta, right);
        int localY = delta.getY();
        int localZ = dot(delta, inward);
        return Math.abs(localX) <= RADIUS
                && localY >= -CONTROLLER_HEIGHT_FROM_BOTTOM
                && localY <= SIZE - 1 - CONTROLLER_HEIGHT_FROM_BOTTOM
                && localZ >= 0
                && localZ < SIZE;
    }

    /**
     * Inverse of the projection in contains: steps localX along right, localY up and localZ inward
     * from the controller.
     */
    private static BlockPos localToWorld(
            BlockPos controllerPos,
            Direction right,
            Direction inward,
            int localX,
            int localY,
            int localZ
    ) {
        return controllerPos
                .relative(right, localX)
                .relative(Direction.UP, localY)
                .relative(inward, localZ);
    }

    /**
     * Counts how many of the cube's outer planes a local cell lies on.
     */
    private static int boundaryAxisCount(int localX, int localY, int localZ) {
        int count = 0;
        if (Math.abs(localX) == RADIUS) {
            count++;
        }
        if (localY == -CONTROLLER_HEIGHT_FROM_BOTTOM || localY == SIZE - 1 - CONTROLLER_HEIGHT_FROM_BOTTOM) {
            count++;
        }
        if (localZ == 0 || localZ == SIZE - 1) {
            count++;
        }
        return count;
    }

    /**
     * Gives the direction the face of a face cell points out of the structure. It is only called
     * for cells on exactly one plane, so the first test that matches is the only one. The localZ 0
     * face holds the controller and points the same way; the back face points inward.
     */
    private static Direction faceOutwardDirection(
            Direction facing,
            Direction inward,
            Direction right,
            int localX,
            int localY,
            int localZ
    ) {
        if (localX == -RADIUS) {
            return right.getOpposite();
        }
        if (localX == RADIUS) {
            return right;
        }
        if (localY == -CONTROLLER_HEIGHT_FROM_BOTTOM) {
            return Direction.DOWN;
        }
        if (localY == SIZE - 1 - CONTROLLER_HEIGHT_FROM_BOTTOM) {
            return Direction.UP;
        }
        if (localZ == 0) {
            return facing;
        }
        return inward;
    }

    private static boolean isAllowedInterior(BlockState state) {
        return state.isAir();
    }

    /**
     * Face blocks other than the controller; fans and coolant ports are matched earlier in scan,
     * so they are counted there.
     */
    private static boolean isAllowedFaceBlock(BlockState state) {
        return state.is(ModContent.BATTERY_GLASS.get())
                || state.is(ModContent.BATTERY_ENERGY_IO_PORT.get())
                || state.is(ModContent.BATTERY_LASER_IO_PORT.get())
                || state.is(ModContent.BATTERY_COOLING_FAN.get())
                || isCoolantPort(state);
    }

    private static boolean isCoolantPort(BlockState state) {
        return state.is(ModContent.BATTERY_FLUID_COOLANT_PORT.get())
                || state.is(ModContent.BATTERY_CHEMICAL_COOLANT_PORT.get());
    }

    /**
     * One battery's capacity is its tier voltage times the configured multiplier, clamped to
     * Long.MAX_VALUE instead of overflowing; a voltage of 32 with a multiplier of 1000 gives
     * 32,000.
     */
    private static long batteryCapacity(BatteryTier tier) {
        long multiplier = BatteryConfig.capacityVoltageMultiplier();
        long voltage = tier.voltage();
        return voltage > Long.MAX_VALUE / multiplier ? Long.MAX_VALUE : voltage * multiplier;
    }

    /**
     * Multiplies one battery's capacity by the count under the same clamp, so ten such batteries
     * hold 320,000.
     */
    private static long totalBatteryCapacity(BatteryTier tier, int batteryCount) {
        long singleCapacity = batteryCapacity(tier);
        return batteryCount > Long.MAX_VALUE / singleCapacity ? Long.MAX_VALUE : singleCapacity * batteryCount;
    }

    /**
     * Adds without wrapping: once the sum would pass Long.MAX_VALUE it stays there. This holds for
     * a non-negative second value, which expander amps are.
     */
    private static long saturatedAdd(long first, long second) {
        return first > Long.MAX_VALUE - second ? Long.MAX_VALUE : first + second;
    }

    /**
     * Signed distance of an offset along a unit direction; (2, 1, 3) along SOUTH is 3.
     */
    private static int dot(BlockPos pos, Direction direction) {
        return pos.getX() * direction.getStepX()
                + pos.getY() * direction.getStepY()
                + pos.getZ() * direction.getStepZ();
    }

    /**
     * Summary of one scan; the position and port lists are immutable copies.
     */
    public record ScanResult(
            boolean formed,
            long capacity,
            long maxVoltage,
            String voltageTierName,
            int batteryCount,
            int ioExpanderCount,
            int fuseCount,
            int electricStabilizerCount,
            int thermalStabilizerCount,
            long addedIoAmps,
            int coolingFanCount,
            int coolantPortCount,
            List<BlockPos> batteryPositions,
            List<BlockPos> fusePositions,
            List<CoolantPort> coolantPorts
    ) {
        /**
         * Shared result for every structure that fails, with each count zero and each list empty.
         */
        public static final ScanResult NOT_FORMED =
                new ScanResult(false, 0L, 0L, "", 0, 0, 0, 0, 0, 0L, 0, 0, List.of(), List.of(), List.of());
    }

    /**
     * A formed controller's position together with the scan that confirmed it.
     */
    public record ControllerMatch(BlockPos pos, ScanResult scan) {
    }

    /**
     * One coolant port, the direction its face points out of the structure, and whether it takes
     * fluid or chemical coolant.
     */
    public record CoolantPort(BlockPos pos, Direction outward, CoolantPortKind kind) {
    }
}
