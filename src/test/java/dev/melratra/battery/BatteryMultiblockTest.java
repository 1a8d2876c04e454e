/*
 * Checks the battery multiblock scanner on shells from TestHost.battery, which span local x −3..3,
 * y −1..5 and z 0..6 from the controller. One boot in @BeforeAll gives all tests the shared static
 * level and a capacity multiplier of 1000. Each test builds at its own controller position (x 0,
 * 40 and 80), so the 7-wide shells never overlap. Where a test breaks the structure, it restores
 * the part before the next check.
 */
package dev.melratra.battery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melratra.TestHost;
import dev.melratra.registry.ModContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BatteryMultiblockTest {
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        // With the multiplier at 1000, one HV battery of 1920 V stores 1,920,000; the tooltip test
        // depends on this config too.
        level = TestHost.boot(Map.of("config/melratra-common.toml",
                "[batteryStorage]\ncapacityVoltageMultiplier = 1000\n")).level();
    }

    @Test
    void structureFormsWithCountsAndRejectsWrongBlocks() {
        BlockPos controllerPos = new BlockPos(0, 64, 0);
        TestHost.Battery battery = TestHost.battery(level, controllerPos);
        for (int x = -2; x <= 0; x++) {
            battery.set(x, 0, 1, ModContent.BATTERIES.get(BatteryTier.HV).get());
        }
        battery.set(0, 1, 1, ModContent.BATTERY_IO_EXPANDERS.get(BatteryIoExpanderTier.MK1).get());
        battery.set(0, 1, 2, ModContent.BATTERY_IO_EXPANDERS.get(BatteryIoExpanderTier.MK3).get());
        battery.set(0, 2, 1, ModContent.BATTERY_FUSE.get());
        battery.set(1, 2, 1, ModContent.BATTERY_STABILIZERS.get(BatteryStabilizerKind.ELECTRIC).get());
        battery.set(2, 2, 1, ModContent.BATTERY_STABILIZERS.get(BatteryStabilizerKind.THERMAL).get());
        battery.set(2, 2, 2, ModContent.BATTERY_STABILIZERS.get(BatteryStabilizerKind.THERMAL).get());
        // Fans sit in the bottom face (y −1) and the ports in the south and top faces, so parts on
        // the shell are counted as well as those inside.
        battery.set(0, -1, 3, ModContent.BATTERY_COOLING_FAN.get());
        battery.set(1, -1, 3, ModContent.BATTERY_COOLING_FAN.get());
        battery.set(0, 2, 6, ModContent.BATTERY_CHEMICAL_COOLANT_PORT.get());
        battery.set(0, 5, 3, ModContent.BATTERY_FLUID_COOLANT_PORT.get());

        BatteryMultiblockValidator.ScanResult scan = BatteryMultiblockValidator.scan(level, controllerPos, Direction.NORTH);
        // Capacity is 1920 V times the configured multiplier of 1000, per battery.
        assertEquals(List.of(true, 3 * 1_920_000L, 1920L, "HV", 3, 2, 1, 1, 2, 5L, 2, 2),
                List.of(scan.formed(), scan.capacity(), scan.maxVoltage(), scan.voltageTierName(), scan.batteryCount(),
                        scan.ioExpanderCount(), scan.fuseCount(), scan.electricStabilizerCount(),
                        scan.thermalStabilizerCount(), scan.addedIoAmps(), scan.coolingFanCount(), scan.coolantPortCount()));
        // Each port records the outward face it sits in: z 6 is the south face and y 5 the top.
        assertEquals(List.of(
                new BatteryMultiblockValidator.CoolantPort(battery.local(0, 2, 6), Direction.SOUTH, CoolantPortKind.CHEMICAL),
                new BatteryMultiblockValidator.CoolantPort(battery.local(0, 5, 3), Direction.UP, CoolantPortKind.FLUID)),
                scan.coolantPorts());

        // (3, 5, 3) lies on an edge, where x and y are both at their limits, so glass there must
        // stop formation.
        battery.set(3, 5, 3, ModContent.BATTERY_GLASS.get());
        assertFalse(formed(controllerPos));
        battery.set(3, 5, 3, ModContent.BATTERY_CASING.get());
        // One LV battery among the HV ones also stops formation.
        battery.set(1, 0, 1, ModContent.BATTERIES.get(BatteryTier.LV).get());
        assertFalse(formed(controllerPos));
        battery.set(1, 0, 1, ModContent.BATTERIES.get(BatteryTier.HV).get());
        assertTrue(formed(controllerPos));

        // Two ports are already in place; 24 more on the west face make 26.
        for (int index = 0; index < 24; index++) {
            // index / 5 gives y 0..4 and 1 + index % 5 gives z 1..5, so rows y 0..3 fill fully and
            // row 4 takes z 1..4, all on west-face cells that held glass.
            battery.set(-3, index / 5, 1 + index % 5, ModContent.BATTERY_FLUID_COOLANT_PORT.get());
        }
        assertFalse(formed(controllerPos));
        // Turning the first of them, at (−3, 0, 1), back into glass leaves 25 ports, which the
        // scan accepts.
        battery.set(-3, 0, 1, ModContent.BATTERY_GLASS.get());
        assertTrue(formed(controllerPos));
    }

    @Test
    void tooltipsShowCapacityVoltageAndSignedPercents() {
        assertEquals(List.of("Capacity: 1,920,000", "Voltage: HV (1,920 V)"),
                tooltip(ModContent.BATTERIES.get(BatteryTier.HV).get()));
        // The signs are part of the text: the electric stabilizer shows −10% leakage and +10% heat
        // per block.
        assertEquals(List.of("Leakage: -10% per block", "Heat: +10% per block"),
                tooltip(ModContent.BATTERY_STABILIZERS.get(BatteryStabilizerKind.ELECTRIC).get()));
    }

    @Test
    void scanRulesForFacingBuildHeightEmptyStructureAndLookup() {
        BlockPos controllerPos = new BlockPos(40, 64, 0);
        TestHost.Battery battery = TestHost.battery(level, controllerPos);
        // A shell with nothing inside still forms, with zero capacity and voltage and an empty
        // tier name.
        BatteryMultiblockValidator.ScanResult empty = BatteryMultiblockValidator.scan(level, controllerPos, Direction.NORTH);
        assertEquals(List.of(true, 0L, 0L, ""),
                List.of(empty.formed(), empty.capacity(), empty.maxVoltage(), empty.voltageTierName()));
        // The controller block faces north, so a scan told to use UP finds no matching shell.
        assertFalse(formed(controllerPos, Direction.UP));

        BlockPos highPos = new BlockPos(80, 315, 0);
        TestHost.battery(level, highPos);
        // Local y reaches 5, so a controller at y 315 needs blocks up to y 320, and the scan must
        // report this shell unformed.
        assertFalse(formed(highPos, Direction.NORTH));

        battery.set(1, 2, 3, ModContent.BATTERIES.get(BatteryTier.LV).get());
        for (BlockPos part : List.of(battery.local(1, 2, 3), battery.local(3, 5, 6))) {
            assertEquals(Optional.of(controllerPos),
                    BatteryMultiblockValidator.findFormedController(level, part).map(BatteryMultiblockValidator.ControllerMatch::pos));
        }
        // (0, 0, −1) is just north of the controller, outside the shell.
        assertTrue(BatteryMultiblockValidator.findFormedController(level, battery.local(0, 0, -1)).isEmpty());

        // With facing EAST the shell extends west of the controller, so (−6, 5, −3) is its far
        // corner, while (1, 0, 0) behind the controller lies outside.
        assertTrue(BatteryMultiblockValidator.contains(controllerPos, Direction.EAST, battery.local(-6, 5, -3)));
        assertFalse(BatteryMultiblockValidator.contains(controllerPos, Direction.EAST, battery.local(1, 0, 0)));
        // Each position is one step past a single bound: x 4, y −2, y 6 and z 7.
        for (BlockPos outside : List.of(battery.local(4, 0, 1), battery.local(0, -2, 1), battery.local(0, 6, 1),
                battery.local(0, 0, 7))) {
            assertFalse(BatteryMultiblockValidator.contains(controllerPos, Direction.NORTH, outside), outside.toString());
        }
    }

    private static boolean formed(BlockPos controllerPos) {
        return formed(controllerPos, Direction.NORTH);
    }

    private static boolean formed(BlockPos controllerPos, Direction facing) {
        return BatteryMultiblockValidator.scan(level, controllerPos, facing).formed();
    }

    private static List<String> tooltip(Block block) {
        List<Component> lines = new ArrayList<>();
        // Lines come from the item's hover-text hook and are flattened to plain strings for
        // comparison.
        block.asItem().appendHoverText(new ItemStack(block), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }
}
