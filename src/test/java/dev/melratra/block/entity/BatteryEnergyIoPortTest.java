/*
 * Boots a host with a datapack MV wire rated 16 A with no loss, and checks that energy flows from
 * one battery through three such wires into another. It also checks that a receiving port fed
 * beyond its voltage or its current is destroyed. pair builds both ends, places the wires between
 * the giver's east port and the taker's west port, and sets the two wire port modes; each test
 * then ticks once.
 */
package dev.melratra.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melratra.TestHost;
import dev.melratra.battery.BatteryIoExpanderTier;
import dev.melratra.battery.BatteryTier;
import dev.melratra.block.WireBlock;
import dev.melratra.registry.ModContent;
import dev.melratra.wire.CustomWireDefinitions;

import host.Launcher;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BatteryEnergyIoPortTest {
    private static Launcher launcher;

    @BeforeAll
    static void boot() {
        // With zero loss per meter, the wire takes no cut of what moves, so the stored energies
        // follow the ports alone.
        launcher = TestHost.boot(Map.of("world/datapacks/test/data/test/melratra/wire/thick.json",
                "{\"name\": \"Thick\", \"voltage\": \"MV\", \"base_amps\": 16, \"loss_per_meter_per_amp_ppm\": 0, \"color\": \"#b87333\"}"));
    }

    @Test
    void powerMovesThroughWiresIntoAnotherBattery() {
        TestHost.Battery[] batteries = pair(0, BatteryTier.LV, BatteryTier.LV, BatteryIoExpanderTier.MK3);
        launcher.tick(1);

        // 4 A at 120 V is 480 a tick; each battery leaks 1.
        assertEquals(5000 - 480 - 1, batteries[0].controller().storedEnergy());
        // The delta of 1 allows for the taker's own leak of one a tick.
        assertEquals(480, batteries[1].controller().storedEnergy(), 1);
    }

    @Test
    void overvoltageOrOvercurrentDestroysReceivingPort() {
        // An MV giver feeds an LV taker, which is the overvoltage case.
        TestHost.Battery overvoltage = pair(10, BatteryTier.MV, BatteryTier.LV, BatteryIoExpanderTier.MK3)[1];
        // Both are LV, but the taker has only an MK1 expander while the giver sends through MK3,
        // which is the overcurrent case.
        TestHost.Battery overcurrent = pair(20, BatteryTier.LV, BatteryTier.LV, BatteryIoExpanderTier.MK1)[1];
        launcher.tick(1);

        for (TestHost.Battery battery : new TestHost.Battery[] {overvoltage, overcurrent}) {
            // local(-3, 2, 3) is the taker's port beside the last wire; it must be gone and the
            // taker must hold nothing.
            assertTrue(launcher.level().getBlockState(battery.local(-3, 2, 3)).isAir());
            assertEquals(0, battery.controller().storedEnergy());
        }
    }

    /** A charged battery whose east energy port feeds an empty one's west port through three wires. */
    private TestHost.Battery[] pair(int z, BatteryTier giverTier, BatteryTier takerTier, BatteryIoExpanderTier takerExpander) {
        // The giver's port lands at x 3 and the wires fill x 4 to 6, while the taker's controller
        // at x 10 puts its port at x 7, so the three wires span the gap exactly.
        TestHost.Battery giver = battery(new BlockPos(0, 64, z), giverTier, BatteryIoExpanderTier.MK3, 3);
        giver.charge(5000);
        for (int x = 4; x <= 6; x++) {
            TestHost.place(launcher, new BlockPos(x, 66, z + 3),
                    CustomWireDefinitions.stackFor(ResourceLocation.fromNamespaceAndPath("test", "thick")));
        }
        // INPUT beside the giver; OUTPUT (the second step) beside the taker.
        WireBlock.cyclePortMode(launcher.level(), new BlockPos(4, 66, z + 3), Direction.WEST);
        WireBlock.cyclePortMode(launcher.level(), new BlockPos(6, 66, z + 3), Direction.EAST);
        WireBlock.cyclePortMode(launcher.level(), new BlockPos(6, 66, z + 3), Direction.EAST);
        // The taker is left uncharged, unlike the giver.
        return new TestHost.Battery[] {giver, battery(new BlockPos(10, 64, z), takerTier, takerExpander, -3)};
    }

    /**
     * Builds a battery whose port, at local x portX, is an energy IO port in its default state.
     */
    private TestHost.Battery battery(BlockPos controllerPos, BatteryTier tier, BatteryIoExpanderTier expander, int portX) {
        return TestHost.battery(launcher.level(), controllerPos, tier, expander, portX,
                ModContent.BATTERY_ENERGY_IO_PORT.get().defaultBlockState());
    }
}
