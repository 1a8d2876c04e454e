/*
 * Boots one host for the class and checks how a battery controller heats, leaks and cools, trips a
 * fuse, meters port input and output, and restores its state from a tag. Each test builds its own
 * multiblock through TestHost at a controller x 20 apart and advances the shared launcher with
 * tick. The helpers treat the interior as a 5 by 5 by 5 block of cells relative to the controller,
 * which filledBattery fills with LV cells and batteries counts.
 */
package dev.melratra.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melratra.TestHost;
import dev.melratra.battery.BatteryIoExpanderTier;
import dev.melratra.battery.BatteryTier;
import dev.melratra.registry.ModContent;

import host.Launcher;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BatteryControllerTest {
    private static Launcher launcher;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        launcher = TestHost.boot(Map.of());
        level = launcher.level();
    }

    @Test
    void tickHeatsAndLeaksThenFuseTripsBeforeBatteryExplodes() {
        TestHost.Battery fused = filledBattery(new BlockPos(0, 64, 0));
        // The fuse replaces one of the 125 cells, so the fused battery starts with 124 LV cells.
        fused.set(0, 4, 5, ModContent.BATTERY_FUSE.get());
        TestHost.Battery unfused = filledBattery(new BlockPos(20, 64, 0));
        long capacity = fused.controller().capacity();
        fused.charge(capacity);
        unfused.charge(unfused.controller().capacity());

        // One tick is enough for a full battery to warm above 25, the floor the load test clamps
        // to, and to leak some of its energy.
        launcher.tick(1);
        assertTrue(fused.controller().heat() > 25);
        assertTrue(fused.controller().storedEnergy() < capacity);

        // After 200 more ticks the fuse has tripped: the controller is disabled and the fuse cell
        // is air, yet all 124 cells survive although heat passed 150. The unfused battery, by
        // contrast, has lost at least one cell.
        launcher.tick(200);
        assertFalse(fused.controller().isEnabled());
        assertTrue(fused.controller().heat() >= 150);
        assertTrue(level.getBlockState(fused.local(0, 4, 5)).isAir());
        assertEquals(124, batteries(fused));
        assertTrue(batteries(unfused) < 125);
    }

    @Test
    void fansAndCoolantLowerTemperatureThatOtherwiseStays() {
        TestHost.Battery battery = TestHost.battery(level, new BlockPos(40, 64, 0));
        // The temperature is set through a save and load round trip, so it passes through the same
        // loading path the load test checks.
        CompoundTag tag = battery.controller().saveWithoutMetadata(level.registryAccess());
        tag.putInt("Temperature", 60);
        battery.controller().loadWithComponents(tag, level.registryAccess());
        // With no charge and nothing cooling it, 20 ticks leave the temperature at 60.
        launcher.tick(20);
        assertEquals(60, battery.controller().heat());

        // The fans go at y -1, just below the interior cells that forEachInterior covers.
        battery.set(0, -1, 3, ModContent.BATTERY_COOLING_FAN.get());
        battery.set(1, -1, 3, ModContent.BATTERY_COOLING_FAN.get());
        launcher.tick(20);
        int fanCooled = battery.controller().heat();
        assertTrue(fanCooled < 60);

        // Swapping the fans for glass and a coolant port takes the fans away, so any further drop
        // comes from the water the port holds.
        battery.set(0, -1, 3, ModContent.BATTERY_GLASS.get());
        battery.set(1, -1, 3, ModContent.BATTERY_FLUID_COOLANT_PORT.get());
        // The handler is taken from the port's down side, the side facing away from the interior.
        IFluidHandler port = level.getCapability(Capabilities.FluidHandler.BLOCK, battery.local(1, -1, 3), Direction.DOWN);
        port.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
        launcher.tick(20);
        assertTrue(battery.controller().heat() < fanCooled);
        // Coolant is used up as it cools, so less than the 1000 filled remains.
        assertTrue(port.getFluidInTank(0).getAmount() < 1000);
    }

    @Test
    void disabledControllerMakesNoHeatButStillLeaks() {
        TestHost.Battery battery = TestHost.battery(level, new BlockPos(60, 64, 0));
        battery.set(0, 0, 1, ModContent.BATTERIES.get(BatteryTier.LV).get());
        battery.charge(7680);
        battery.controller().setEnabled(false);
        launcher.tick(5);
        // Disabled for five ticks, the controller adds no heat and keeps its heat buffer at 0, yet
        // 7680 still falls by one a tick to 7675.
        assertEquals(List.of(25, 0, 7675L),
                List.of(battery.controller().heat(), battery.controller().heatBuffer(), battery.controller().storedEnergy()));
    }

    @Test
    void portInputAndOutputFollowVoltageAmpsCapacityAndTick() {
        TestHost.Battery battery = TestHost.battery(level, new BlockPos(80, 64, 0));
        battery.set(0, 0, 1, ModContent.BATTERIES.get(BatteryTier.LV).get());
        battery.set(1, 0, 1, ModContent.BATTERY_IO_EXPANDERS.get(BatteryIoExpanderTier.MK1).get());
        BatteryControllerBlockEntity controller = battery.controller();
        // 7681 puts this battery over capacity, and while it stays so, neither port direction
        // moves anything.
        battery.charge(7681);
        assertEquals(List.of(true, 0L, 0L), List.of(controller.isOverCapacity(),
                controller.extractToPort(1000, false), controller.receiveFromPort(10, 120, false)));

        // After charge(1000) the battery is no longer over capacity, so the per-tick budgets below
        // apply.
        battery.charge(1000);
        // 121 V is above what this port accepts, so the offer is refused whole and uses none of
        // the tick's budget.
        assertEquals(0, controller.receiveFromPort(1000, 121, false));
        // 30 at 60 V uses half of the one amp, leaving 60 at 120 V.
        assertEquals(30, controller.receiveFromPort(30, 60, false));
        // Only 60 of the 1000 fit in the half amp that is left, and the next call gets nothing.
        assertEquals(60, controller.receiveFromPort(1000, 120, false));
        assertEquals(0, controller.receiveFromPort(1000, 120, false));
        // Extraction has its own budget of one amp at 120 V, untouched by the receives above, and
        // it too is spent after one call.
        assertEquals(120, controller.extractToPort(1000, false));
        assertEquals(0, controller.extractToPort(1000, false));

        // A level tick refills both budgets to the full 120.
        level.tick();
        assertEquals(120, controller.receiveFromPort(1000, 120, false));
        assertEquals(120, controller.extractToPort(1000, false));
    }

    @Test
    void loadClampsTemperatureAndHeatBufferAndDefaultsToEnabled() {
        BlockPos pos = new BlockPos(100, 64, 0);
        TestHost.set(level, pos, ModContent.BATTERY_CONTROLLER.get());
        BatteryControllerBlockEntity controller = (BatteryControllerBlockEntity) level.getBlockEntity(pos);
        CompoundTag tag = new CompoundTag();
        tag.putInt("Temperature", 90);
        tag.putInt("Heat", -5000);
        tag.putBoolean("Enabled", false);
        controller.loadWithComponents(tag, level.registryAccess());
        // 90 lies in range and is kept, -5000 is raised to -1000, and Enabled false is kept.
        assertEquals(List.of(90, -1000, false), List.of(controller.heat(), controller.heatBuffer(), controller.isEnabled()));

        tag = new CompoundTag();
        tag.putInt("Temperature", 10);
        tag.putInt("Heat", 5000);
        // A tag without Enabled loads as enabled, 10 is raised to 25, and 5000 is cut to 1000.
        controller.loadWithComponents(tag, level.registryAccess());
        assertEquals(List.of(25, 1000, true), List.of(controller.heat(), controller.heatBuffer(), controller.isEnabled()));
    }

    /**
     * Builds a battery and fills all 125 interior cells with LV batteries.
     */
    private static TestHost.Battery filledBattery(BlockPos controllerPos) {
        TestHost.Battery battery = TestHost.battery(level, controllerPos);
        forEachInterior(battery, pos -> TestHost.set(level, pos, ModContent.BATTERIES.get(BatteryTier.LV).get()));
        return battery;
    }

    private static int batteries(TestHost.Battery battery) {
        // A one-element array lets the lambda add to the count, since a captured local must be
        // effectively final.
        int[] count = {0};
        forEachInterior(battery, pos -> count[0] += level.getBlockState(pos).is(ModContent.BATTERIES.get(BatteryTier.LV).get()) ? 1 : 0);
        return count[0];
    }

    /**
     * Visits the interior in controller-relative coordinates: x from -2 to 2, y from 0 to 4 and z
     * from 1 to 5, 125 positions in all.
     */
    private static void forEachInterior(TestHost.Battery battery, Consumer<BlockPos> action) {
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 4; y++) {
                for (int z = 1; z <= 5; z++) {
                    action.accept(battery.local(x, y, z));
                }
            }
        }
    }
}
