/*
 * Tests coolant datamaps and the fluid and chemical coolant ports on one shared level booted in
 * @BeforeAll. Before the boot it registers a fluid with no coolant entry and three chemicals, then
 * boots with a datapack whose coolant.json mixes valid, invalid and top-level entries, plus an
 * other.json the tests expect to be ignored. Tests fill ports through their capabilities,
 * round-trip them through NBT, reload datapacks at run time and check the cooling formula on
 * hand-built definitions.
 */
package dev.melratra.battery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melratra.TestHost;
import dev.melratra.block.entity.BatteryCoolantPortBlockEntity;
import dev.melratra.registry.ModContent;

import host.Launcher;

import java.nio.file.Files;
import java.util.Map;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CoolantTest {
    /**
     * A fluid with no coolant entry, used as the one the port must refuse.
     */
    private static final Fluid OIL = new Fluid();
    private static Launcher launcher;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        // Registration happens before boot, so the othermod ids exist when the datapack naming
        // them is loaded.
        Registry.register(BuiltInRegistries.FLUID, id("othermod:oil"), OIL);
        for (String name : new String[] {"cryo", "frost", "sludge"}) {
            Registry.register(MekanismAPI.CHEMICAL_REGISTRY, id("othermod:" + name), new Chemical(0x88CCFF));
        }
        // Frost's negative conductivity, empty's zero amount and the top-level lava entry at 900
        // are what datamapEntryRulesAndFlowingFallback checks; sludge sits in other.json, not
        // coolant.json.
        launcher = TestHost.boot(Map.of("world/datapacks/base/data/othermod/datamap/coolant.json", """
                {"values": {
                  "fluid": {"minecraft:lava": {"temperature": 1000, "thermal_conductivity": 1, "amount": 1}},
                  "chemical": {
                    "othermod:cryo": {"temperature": -40, "thermal_conductivity": 2, "amount": 5},
                    "othermod:frost": {"temperature": -10, "thermal_conductivity": -3, "amount": 5},
                    "othermod:empty": {"temperature": 0, "thermal_conductivity": 1, "amount": 0}},
                  "minecraft:lava": {"temperature": 900, "thermal_conductivity": 1, "amount": 1}}}""",
                "world/datapacks/base/data/othermod/datamap/other.json",
                "{\"values\": {\"chemical\": {\"othermod:sludge\": {\"temperature\": 0, \"thermal_conductivity\": 1, \"amount\": 1}}}}"));
        level = launcher.level();
    }

    @Test
    void portsTakeCoolantsRefuseOthersAndSurviveSaveAndLoad() {
        BlockPos fluidPos = new BlockPos(0, 64, 0);
        BlockPos chemicalPos = new BlockPos(2, 64, 0);
        IFluidHandler tank = fluidPort(fluidPos);
        assertEquals(0, tank.fill(new FluidStack(OIL, 1000), FluidAction.EXECUTE));
        assertEquals(1500, tank.fill(new FluidStack(Fluids.WATER, 1500), FluidAction.EXECUTE));
        IChemicalHandler chemicals = chemicalPort(chemicalPos);
        // insertChemical returns what was not accepted: all 700 sludge comes back, while cryo
        // returns an empty stack.
        assertEquals(700, chemicals.insertChemical(0, chemical("sludge", 700), Action.EXECUTE).getAmount());
        assertTrue(chemicals.insertChemical(0, chemical("cryo", 700), Action.EXECUTE).isEmpty());

        // saveAndLoad reads the state through a new block entity, so water and cryo must survive
        // NBT, not just live in memory.
        FluidStack fluid = saveAndLoad(fluidPos).storedFluid();
        assertTrue(fluid.is(Fluids.WATER));
        assertEquals(1500, fluid.getAmount());
        BatteryCoolantPortBlockEntity chemicalPort = saveAndLoad(chemicalPos);
        assertEquals(id("othermod:cryo"), chemicalPort.storedChemicalId());
        assertEquals(700, chemicalPort.storedChemicalAmount());
    }

    @Test
    void datapackCoolantsLoadSkipBadEntriesAndClearOnReload() throws Exception {
        String file = "world/datapacks/extra/data/extra/datamap/coolant.json";
        // The extra datapack is written into the run folder after boot, so only launcher.reload
        // makes it visible.
        TestHost.write(launcher.runFolder(), file, """
                {"values": {
                  "fluid": {"extra:broken": {"temperature": 1}, "extra:brine": {"temperature": -10, "thermal_conductivity": 0.8, "amount": 5}},
                  "chemical": {"extra:nitrogen": {"temperature": -190, "thermal_conductivity": 1, "amount": 2}}}}""");
        launcher.reload();
        // brine loads under its id in fluidDefinitions, while broken, which lacks conductivity and
        // amount, is dropped without stopping its neighbour from loading.
        assertEquals(new CoolantDefinition(id("extra:brine"), -10, 0.8, 5), CoolantDefinitions.fluidDefinitions().get(id("extra:brine")));
        assertFalse(CoolantDefinitions.fluidDefinitions().containsKey(id("extra:broken")));
        assertEquals(-190, CoolantDefinitions.getChemical(id("extra:nitrogen")).orElseThrow().temperature());

        // Deleting the file and reloading must remove its entries rather than keep the earlier
        // load, while the default water coolant remains.
        Files.delete(launcher.runFolder().resolve(file));
        launcher.reload();
        assertFalse(CoolantDefinitions.fluidDefinitions().containsKey(id("extra:brine")));
        assertTrue(CoolantDefinitions.getChemical(id("extra:nitrogen")).isEmpty());
        assertTrue(CoolantDefinitions.get(Fluids.WATER).isPresent());
    }

    @Test
    void coolingIsZeroUnlessWarmerAndRoundsUp() {
        CoolantDefinition water = new CoolantDefinition(id("minecraft:water"), 20, 0.5, 10);
        assertEquals(0, water.coolingFor(20));
        // The expected values match (given temperature − 20) × 0.5 rounded up: 80 × 0.5 = 40, 1 ×
        // 0.5 = 0.5 becomes 1, and at 20 the result is 0.
        assertEquals(40, water.coolingFor(100));
        assertEquals(1, water.coolingFor(21));
        assertEquals(0, new CoolantDefinition(id("minecraft:water"), 20, 0, 10).coolingFor(100));
        // 10 × 1e10 is far past the int range, and the result must clamp to Integer.MAX_VALUE
        // instead of overflowing.
        assertEquals(Integer.MAX_VALUE, new CoolantDefinition(id("minecraft:water"), 0, 1e10, 10).coolingFor(10));
    }

    @Test
    void datamapEntryRulesAndFlowingFallback() {
        // The top-level legacy entry overrides the fluid section, and flowing lava finds it.
        assertEquals(900, CoolantDefinitions.get(Fluids.FLOWING_LAVA).orElseThrow().temperature());
        // Flowing water must resolve to the same definition as still water.
        assertEquals(CoolantDefinitions.get(Fluids.WATER), CoolantDefinitions.get(Fluids.FLOWING_WATER));
        // An amount of 0 drops the chemical entry entirely.
        assertTrue(CoolantDefinitions.getChemical(id("othermod:empty")).isEmpty());
        // Frost's conductivity of −3 is stored as 0.0, not rejected.
        assertEquals(0.0, CoolantDefinitions.getChemical(id("othermod:frost")).orElseThrow().thermalConductivity());
        // Sludge appears only in other.json, and the test expects that file not to be read as a
        // coolant datamap.
        assertTrue(CoolantDefinitions.getChemical(id("othermod:sludge")).isEmpty());
    }

    @Test
    void portKeepsOneCoolant() {
        BlockPos fluidPos = new BlockPos(0, 64, 4);
        IFluidHandler tank = fluidPort(fluidPos);
        tank.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE);
        // Once water is in, lava is refused although it is a coolant too.
        assertEquals(0, tank.fill(new FluidStack(Fluids.LAVA, 1000), FluidAction.EXECUTE));
        IChemicalHandler chemicals = chemicalPort(new BlockPos(2, 64, 4));
        chemicals.insertChemical(0, chemical("cryo", 100), Action.EXECUTE);
        // The 100 frost returned unaccepted shows the chemical port likewise holds only cryo.
        assertEquals(100, chemicals.insertChemical(0, chemical("frost", 100), Action.EXECUTE).getAmount());

        // A tag naming both a fluid and a chemical, loaded into the fluid port, must keep the
        // fluid amount and drop the chemical key on save.
        CompoundTag both = new CompoundTag();
        both.putString("Fluid", "minecraft:water");
        both.putInt("Amount", 100);
        both.putString("Chemical", "othermod:cryo");
        both.putLong("ChemicalAmount", 100);
        BatteryCoolantPortBlockEntity port = (BatteryCoolantPortBlockEntity) level.getBlockEntity(fluidPos);
        port.loadWithComponents(both, level.registryAccess());
        CompoundTag saved = port.saveWithoutMetadata(level.registryAccess());
        assertEquals(100, saved.getInt("Amount"));
        assertFalse(saved.contains("Chemical"));
    }

    private static IFluidHandler fluidPort(BlockPos pos) {
        TestHost.set(level, pos, ModContent.BATTERY_FLUID_COOLANT_PORT.get());
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
    }

    private static IChemicalHandler chemicalPort(BlockPos pos) {
        TestHost.set(level, pos, ModContent.BATTERY_CHEMICAL_COOLANT_PORT.get());
        return level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), pos, Direction.UP);
    }

    private static ChemicalStack chemical(String name, long amount) {
        Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.get(id("othermod:" + name));
        return new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.wrapAsHolder(chemical), amount);
    }

    private static BatteryCoolantPortBlockEntity saveAndLoad(BlockPos pos) {
        CompoundTag tag = level.getBlockEntity(pos).saveWithoutMetadata(level.registryAccess());
        // The new block entity is built from the saved tag alone and never joins the level, so
        // only saved data reaches it.
        BatteryCoolantPortBlockEntity port = new BatteryCoolantPortBlockEntity(pos, level.getBlockState(pos));
        port.loadWithComponents(tag, level.registryAccess());
        return port;
    }

    private static ResourceLocation id(String id) {
        // tryParse returns null on a malformed id; each id passed here is well formed.
        return ResourceLocation.tryParse(id);
    }
}
