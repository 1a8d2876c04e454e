/*
 * Tests battery laser IO ports end to end on one server level, booted once with no extra files and
 * shared by every test. Each test builds its batteries in its own z row (0, 10, 20, 30), so one
 * test's beams and blocks stay clear of another's. The battery helper builds a battery, has
 * placeLaser turn the player and place the port, then charges it. Tests then tick the launcher and
 * read links from LaserLinkManager, partners from the port block entities and energy from the
 * controllers.
 */
package dev.melratra.laser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melratra.TestHost;
import dev.melratra.battery.BatteryIoExpanderTier;
import dev.melratra.battery.BatteryTier;
import dev.melratra.block.LaserTransformerBlock;
import dev.melratra.block.WireCoating;
import dev.melratra.block.WireGauge;
import dev.melratra.block.entity.BatteryLaserIoPortBlockEntity;
import dev.melratra.registry.ModContent;

import host.Launcher;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LaserTest {
    private static Launcher launcher;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        launcher = TestHost.boot(Map.of());
        level = launcher.level();
    }

    @Test
    void facingPortsLinkCarryPowerUntilBlockedAndTransformerFeedsWires() {
        TestHost.Battery giver = battery(new BlockPos(0, 64, 0), BatteryTier.LV, 5000, 3, Direction.EAST);
        TestHost.Battery taker = battery(new BlockPos(12, 64, 0), BatteryTier.LV, 0, -3, Direction.WEST);
        launcher.tick(1);
        assertNotNull(LaserLinkManager.linkFor(level, port(giver)));
        // 4 A at 120 V is 480 a tick; each battery leaks 1.
        assertEquals(480, taker.controller().storedEnergy(), 1);

        // The giver's port is at local (3, 2, 3) and the taker's at local (-3, 2, 3), with
        // controllers 12 apart in x; this stone goes in the gap between them.
        BlockPos between = new BlockPos(6, 66, 3);
        TestHost.set(level, between, Blocks.STONE);
        launcher.tick(1);
        // A blocked beam drops the link at both ends within one tick: the manager has none, and
        // the taker's port forgets its partner.
        assertNull(LaserLinkManager.linkFor(level, port(giver)));
        assertNull(port(taker).linkedPos());
        level.removeBlock(between, false);
        launcher.tick(1);
        assertEquals(taker.local(-3, 2, 3), port(giver).linkedPos());

        TestHost.Battery feeder = battery(new BlockPos(0, 64, 10), BatteryTier.LV, 5000, 3, Direction.EAST);
        // The transformer stands in the feeder's beam and faces west, back toward the feeder's
        // port; the two bare 1 mm wires at x 7 and 8 lead on toward the grid battery.
        level.setBlock(new BlockPos(6, 66, 13),
                ModContent.LASER_TRANSFORMER.get().defaultBlockState().setValue(LaserTransformerBlock.FACING, Direction.WEST),
                Block.UPDATE_ALL);
        for (int x = 7; x <= 8; x++) {
            TestHost.place(launcher, new BlockPos(x, 66, 13),
                    new ItemStack(ModContent.customWireItem(WireGauge.MM_1, WireCoating.BARE).get()));
        }
        // Unlike the helper, this battery gets a plain energy IO port at local x -3, so it is fed
        // by the wires rather than by a laser.
        TestHost.Battery grid = TestHost.battery(level, new BlockPos(12, 64, 10), BatteryTier.LV, BatteryIoExpanderTier.MK3, -3,
                ModContent.BATTERY_ENERGY_IO_PORT.get().defaultBlockState());
        launcher.tick(1);
        // Unconfigured wires carry 1 A: 120 a tick.
        assertEquals(5000 - 120 - 1, feeder.controller().storedEnergy());
        assertEquals(120, grid.controller().storedEnergy(), 1);
    }

    @Test
    void onlyPartnersFacingBackLinkWithOneSender() {
        TestHost.Battery first = battery(new BlockPos(0, 64, 20), BatteryTier.LV, 5000, 3, Direction.EAST);
        TestHost.Battery second = battery(new BlockPos(12, 64, 20), BatteryTier.LV, 5000, -3, Direction.NORTH);
        launcher.tick(1);
        // The second port faces north, away from the first, so a port facing it from the west
        // still gets no link.
        assertNull(LaserLinkManager.linkFor(level, port(first)));

        level.removeBlock(second.local(-3, 2, 3), false);
        placeLaser(second.local(-3, 2, 3), Direction.WEST);
        launcher.tick(1);
        LaserLinkManager.Link link = LaserLinkManager.linkFor(level, port(first));
        // Both ports resolve to the same Link object, with the first port as sender; the second
        // keeps an incoming partner but no outgoing one.
        assertSame(link, LaserLinkManager.linkFor(level, port(second)));
        assertEquals(first.local(3, 2, 3), link.sender());
        assertNull(port(second).outgoingLinkedPos());
        assertEquals(first.local(3, 2, 3), port(second).linkedPos());
        // Both are charged, but only the sender gives.
        assertEquals(5000 - 480 - 2, first.controller().storedEnergy());
        assertEquals(5000 + 480 - 2, second.controller().storedEnergy());
    }

    @Test
    void overvoltageDestroysReceivingPortAndDropsTheLink() {
        TestHost.Battery sender = battery(new BlockPos(0, 64, 30), BatteryTier.MV, 5000, 3, Direction.EAST);
        TestHost.Battery receiver = battery(new BlockPos(12, 64, 30), BatteryTier.LV, 0, -3, Direction.WEST);
        launcher.tick(1);

        // One tick of an MV sender firing into an LV port leaves air where the receiving port was.
        assertTrue(level.getBlockState(receiver.local(-3, 2, 3)).isAir());
        assertNull(LaserLinkManager.linkFor(level, port(sender)));
        assertNull(port(sender).linkedPos());
    }

    /** The player, turned to look against facing, places a laser port, which then faces the player. */
    private static void placeLaser(BlockPos pos, Direction facing) {
        // Yaw 0 looks south, 90 west, 180 north and 270 east; facing EAST means looking WEST, yaw
        // 90, and UP or DOWN also fall to 270.
        launcher.player().setYRot(switch (facing.getOpposite()) {
            case SOUTH -> 0;
            case WEST -> 90;
            case NORTH -> 180;
            default -> 270;
        });
        TestHost.place(launcher, pos, new ItemStack(ModContent.BATTERY_LASER_IO_PORT.get()));
    }

    /** The laser port on the battery's east face (controller at x 0) or west face (at x 12). */
    private static BatteryLaserIoPortBlockEntity port(TestHost.Battery battery) {
        return (BatteryLaserIoPortBlockEntity) level.getBlockEntity(battery.local(battery.controllerPos().getX() == 0 ? 3 : -3, 2, 3));
    }

    /** A charged battery whose laser port at local (portX, 2, 3) the player places facing that way. */
    private static TestHost.Battery battery(BlockPos controllerPos, BatteryTier tier, long energy, int portX, Direction laserFacing) {
        // Air as the port state leaves that spot empty, so placeLaser can put the laser port there
        // with the facing it needs.
        TestHost.Battery battery = TestHost.battery(level, controllerPos, tier, BatteryIoExpanderTier.MK3, portX, Blocks.AIR.defaultBlockState());
        placeLaser(battery.local(portX, 2, 3), laserFacing);
        battery.charge(energy);
        return battery;
    }
}
