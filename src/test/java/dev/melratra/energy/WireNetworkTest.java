/*
 * Checks energy moving along lines of wire between two charged batteries: loss, voltage and
 * current ratings, superconduction, a wire block from another mod, and electrocution. The loss,
 * micro-amp and voltage tier helpers are also checked on their own. boot registers the outside
 * wire before the host starts and adds two datapack wires, one lossy LV and one superconducting
 * CHV. line places a battery at each end of the given wires on its own z, and each transfer test
 * ticks once and reads the stored energy.
 */
package dev.melratra.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melratra.TestHost;
import dev.melratra.api.ExternalWireRegistry;
import dev.melratra.battery.BatteryIoExpanderTier;
import dev.melratra.battery.BatteryTier;
import dev.melratra.block.WireBlock;
import dev.melratra.block.WireCoating;
import dev.melratra.block.WireGauge;
import dev.melratra.registry.ModContent;
import dev.melratra.wire.CustomWireDefinitions;
import dev.melratra.wire.WireDefinition;

import host.Launcher;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WireNetworkTest {
    private static final String WIRES = "world/datapacks/test/data/test/melratra/wire/";
    private static final ResourceLocation LOSSY = ResourceLocation.fromNamespaceAndPath("test", "lossy");
    private static final ResourceLocation SUPERCONDUCTING = ResourceLocation.fromNamespaceAndPath("test", "superconducting");
    private static WireBlock externalWire;
    private static Launcher launcher;

    @BeforeAll
    static void boot() {
        // Built and registered before boot so it exists when the host starts; its definition gives
        // LV and 4 A, which the outside-wire test depends on.
        externalWire = new WireBlock(BlockBehaviour.Properties.of(), WireGauge.MM_1, WireCoating.BARE,
                new WireDefinition(ResourceLocation.fromNamespaceAndPath("other", "cable"), "Cable", "LV", 4, 0, 0));
        ExternalWireRegistry.register(() -> externalWire);
        launcher = TestHost.boot(Map.of(
                WIRES + "lossy.json", "{\"name\": \"Lossy\", \"voltage\": \"LV\", \"base_amps\": 8,"
                        + " \"loss_per_meter_per_amp_ppm\": 20000, \"color\": \"#b87333\"}",
                WIRES + "superconducting.json", "{\"name\": \"Cold\", \"voltage\": \"CHV\", \"base_amps\": 2,"
                        + " \"loss_per_meter_per_amp_ppm\": 500000, \"color\": \"#ffffff\", \"superconducting\": true}"));
    }

    @Test
    void energyCrossesWiresWithTheirLossOneWayAndNotAboveTheirRating() {
        // Both batteries are charged, so only the port modes make power go east.
        TestHost.Battery[] lossy = line(0, BatteryTier.LV, BatteryIoExpanderTier.MK3, LOSSY, LOSSY, LOSSY, LOSSY, LOSSY);
        // An MV line through the LV-rated lossy wire in the middle moves nothing, so both
        // batteries only leak.
        TestHost.Battery[] underRated = line(10, BatteryTier.MV, BatteryIoExpanderTier.MK3, SUPERCONDUCTING, LOSSY, SUPERCONDUCTING);
        launcher.tick(1);

        // 480 at 120 V over 5 x 20,000 ppm loses 40%; 288 arrive, and 288 cost 288 + 69. Each battery leaks 1.
        assertEquals(5000 - 357 - 1, lossy[0].controller().storedEnergy());
        assertEquals(5000 + 288 - 1, lossy[1].controller().storedEnergy());
        assertEquals(5000 - 1, underRated[0].controller().storedEnergy());
        assertEquals(5000 - 1, underRated[1].controller().storedEnergy());
    }

    @Test
    void superconductingWiresLoseNothingAndTheWeakestWireBoundsTheCurrent() {
        // The 4 mm wires sit on each side of a 1 mm one, all superconducting CHV, so they take MV
        // without loss.
        TestHost.Battery[] batteries = line(20, BatteryTier.MV, BatteryIoExpanderTier.MK5,
                CustomWireDefinitions.stackFor(SUPERCONDUCTING, WireGauge.MM_4),
                CustomWireDefinitions.stackFor(SUPERCONDUCTING, WireGauge.MM_1),
                CustomWireDefinitions.stackFor(SUPERCONDUCTING, WireGauge.MM_4));
        launcher.tick(1);

        // The 1 mm wire carries 2 A: 960 at 480 V, of the 16 A the batteries could move.
        assertEquals(5000 - 960 - 1, batteries[0].controller().storedEnergy());
        assertEquals(5000 + 960 - 1, batteries[1].controller().storedEnergy());
    }

    @Test
    void anotherModsWireGetsAWireBlockEntityAndCarriesPower() {
        // The mod's wire block entity type accepts the outside block's state, so that block gets
        // one.
        assertTrue(ModContent.WIRE_BLOCK_ENTITY.get().isValid(externalWire.defaultBlockState()));
        TestHost.Battery[] batteries = line(30, BatteryTier.LV, BatteryIoExpanderTier.MK5,
                new ItemStack(new BlockItem(externalWire, new Item.Properties())));
        launcher.tick(1);

        // The cable's own definition: 4 A at 120 V.
        assertEquals(5000 + 480 - 1, batteries[1].controller().storedEnergy());
    }

    @Test
    void liveBareWireElectrocutesButCoatedWireDoesNot() {
        // x 4 holds a bare lossy wire and x 5 a coated 1 mm one, and both carry the line's
        // current.
        line(40, BatteryTier.LV, BatteryIoExpanderTier.MK3, CustomWireDefinitions.stackFor(LOSSY),
                CustomWireDefinitions.stackFor(LOSSY, WireGauge.MM_1, WireCoating.COATED));
        launcher.tick(1);
        ServerPlayer player = launcher.player();

        // Standing over the coated wire at x 5 does no damage.
        player.setPos(5.5, 66, 43.5);
        launcher.tick(1);
        assertEquals(20.0F, player.getHealth());

        // Over the bare wire at x 4, one tick is enough to hurt with electrocution damage.
        player.setPos(4.5, 66, 43.5);
        launcher.tick(1);
        player.setPos(0, 0, 0);
        assertTrue(player.getHealth() < 20.0F);
        assertTrue(player.getLastDamageSource().is(ModDamageTypes.ELECTROCUTION));
    }

    @Test
    void lossGrowsWithCurrentAndNeverPassesTheAmount() {
        // These values fit amount × (amount ÷ voltage) × ppm ÷ 1,000,000: 1200 at 120 V is 10 A,
        // and 1200 × 10 × 0.01 = 120.
        assertEquals(120, LineLossCalculator.calculateLoss(1200, 120, 10_000));
        // Doubling the amount also doubles the current, so the loss goes up four times.
        assertEquals(480, LineLossCalculator.calculateLoss(2400, 120, 10_000));
        // Ten times the voltage gives a tenth of the current and a tenth of the loss.
        assertEquals(12, LineLossCalculator.calculateLoss(1200, 1200, 10_000));
        // 1000 × 1000 × 1 would be a million, but the loss is capped at the amount.
        assertEquals(1000, LineLossCalculator.calculateLoss(1000, 1, 1_000_000));
        // At the largest inputs the result is still just the amount.
        assertEquals(Long.MAX_VALUE, LineLossCalculator.calculateLoss(Long.MAX_VALUE, 1, Long.MAX_VALUE));
        assertEquals(0, LineLossCalculator.calculateLoss(1200, 120, 0));
        assertEquals(0, LineLossCalculator.calculateLoss(0, 120, 10_000));
    }

    @Test
    void microAmpsSaturateAndTiersResolveByNameAndVoltage() {
        // 200 at 100 V is 2 A, or 2,000,000 µA.
        assertEquals(2_000_000, WireEnergyTransfer.toMicroAmps(200, 100));
        // A third of an amp comes out as 333,333 µA.
        assertEquals(333_333, WireEnergyTransfer.toMicroAmps(1, 3));
        // Saturates at Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, WireEnergyTransfer.toMicroAmps(Long.MAX_VALUE, 1));
        assertEquals(3, VoltageTiers.indexByName("SHV"));
        // Name lookup is case-sensitive, and an unknown name gives -1.
        assertEquals(-1, VoltageTiers.indexByName("shv"));
        assertEquals("LV", VoltageTiers.nameForVoltage(120));
        // 500 V falls in HV and 1,000,000 V in CHV.
        assertEquals("HV", VoltageTiers.nameForVoltage(500));
        assertEquals("CHV", VoltageTiers.nameForVoltage(1_000_000));
    }

    private TestHost.Battery[] line(int z, BatteryTier tier, BatteryIoExpanderTier expander, ResourceLocation... wires) {
        // Turns each wire id into its item stack through stackFor(id).
        return line(z, tier, expander, Arrays.stream(wires).map(CustomWireDefinitions::stackFor).toArray(ItemStack[]::new));
    }

    /**
     * Two batteries charged with 5000, the first's east energy port joined to the second's west
     * one by the wires, placed by the player, with INPUT beside the first and OUTPUT beside the second.
     */
    private TestHost.Battery[] line(int z, BatteryTier tier, BatteryIoExpanderTier expander, ItemStack... wires) {
        // The giver's port is at x 3, so the first wire goes at x 4.
        TestHost.Battery giver = battery(new BlockPos(0, 64, z), tier, expander, 3);
        for (int index = 0; index < wires.length; index++) {
            TestHost.place(launcher, new BlockPos(4 + index, 66, z + 3), wires[index]);
        }
        // For n wires the last one sits at x 3 + n.
        BlockPos last = new BlockPos(3 + wires.length, 66, z + 3);
        WireBlock.cyclePortMode(launcher.level(), new BlockPos(4, 66, z + 3), Direction.WEST);
        WireBlock.cyclePortMode(launcher.level(), last, Direction.EAST);
        WireBlock.cyclePortMode(launcher.level(), last, Direction.EAST);
        // The taker's controller at x 7 + n puts its port, at local x -3, at 4 + n, right after
        // the last wire.
        return new TestHost.Battery[] {giver, battery(new BlockPos(7 + wires.length, 64, z), tier, expander, -3)};
    }

    private TestHost.Battery battery(BlockPos controllerPos, BatteryTier tier, BatteryIoExpanderTier expander, int portX) {
        TestHost.Battery battery = TestHost.battery(launcher.level(), controllerPos, tier, expander, portX,
                ModContent.BATTERY_ENERGY_IO_PORT.get().defaultBlockState());
        battery.charge(5000);
        return battery;
    }
}
