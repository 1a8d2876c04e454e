/*
 * Checks the recipe viewer plugins against one booted host whose data map lists lava and an
 * unregistered fluid as coolant fluids and cryo as a coolant chemical. Two chemicals are added to
 * the chemical registry before boot so the data map can name them; sludge gets no coolant entry.
 * The JEI test reads the last plugin loader's extra ingredients and info pages, and the EMI test
 * finds stacks by id in the last EMI registry and checks which of them are wrapped.
 */
package dev.melratra.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.registry.EmiRegistryImpl;
import dev.melratra.TestHost;
import dev.melratra.integration.emi.CoolantWrappedEmiStack;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.client.recipe_viewer.emi.ChemicalEmiStack;
import mekanism.client.recipe_viewer.jei.MekanismJEI;

import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.library.load.PluginLoader;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecipeViewerTest {
    private static final Chemical CRYO = new Chemical(0x88CCFF);

    @BeforeAll
    static void boot() {
        // Registered before boot so the coolant data map can resolve othermod:cryo.
        Registry.register(MekanismAPI.CHEMICAL_REGISTRY, ResourceLocation.fromNamespaceAndPath("othermod", "cryo"), CRYO);
        // Sludge has no coolant entry, so it shows how a plain chemical is treated.
        Registry.register(MekanismAPI.CHEMICAL_REGISTRY, ResourceLocation.fromNamespaceAndPath("othermod", "sludge"), new Chemical(0x554433));
        TestHost.boot(Map.of("world/datapacks/base/data/othermod/datamap/coolant.json", """
                {"values": {
                  "fluid": {
                    "minecraft:lava": {"temperature": 900, "thermal_conductivity": 0.25, "amount": 1},
                    "othermod:unregistered": {"temperature": 0, "thermal_conductivity": 1, "amount": 1}},
                  "chemical": {"othermod:cryo": {"temperature": -40, "thermal_conductivity": 2, "amount": 5}}}}"""));
    }

    @Test
    void jeiPluginAddsCoolantFluidsAndInfoPages() {
        PluginLoader jei = PluginLoader.last();
        // Water is listed although this data map does not name it, and the unregistered fluid id
        // adds nothing.
        assertEquals(Set.of(Fluids.WATER, Fluids.LAVA), jei.extraIngredients.get(NeoForgeTypes.FLUID_STACK).stream()
                .map(stack -> ((FluidStack) stack).getFluid()).collect(Collectors.toSet()));
        PluginLoader.IngredientInfo lava = jei.ingredientInfos.stream()
                .filter(info -> info.type() == NeoForgeTypes.FLUID_STACK && ((FluidStack) info.ingredient()).is(Fluids.LAVA))
                .findFirst().orElseThrow();
        // The info lines give the temperature and conductivity as written; the amount is not
        // shown.
        assertEquals(List.of("Coolant temperature: 900", "Thermal conductivity: 0.25"), text(lava.lines()));
        // Coolant chemicals get info pages under Mekanism's chemical ingredient type.
        assertTrue(jei.ingredientInfos.stream().anyMatch(info -> info.type() == MekanismJEI.TYPE_CHEMICAL
                && ((ChemicalStack) info.ingredient()).getChemical() == CRYO));
    }

    @Test
    void emiPluginWrapsChemicalCoolantStacksOnly() {
        List<EmiStack> cryo = stacksOf("cryo");
        assertEquals(1, cryo.size());
        assertInstanceOf(CoolantWrappedEmiStack.class, cryo.get(0));
        // The tooltip starts with chemical.othermod.cryo, followed by the two coolant lines.
        assertEquals(List.of("chemical.othermod.cryo", "Coolant temperature: -40", "Thermal conductivity: 2"),
                text(cryo.get(0).getTooltipText()));
        List<EmiStack> sludge = stacksOf("sludge");
        assertEquals(1, sludge.size());
        // Without a coolant entry the stack stays a plain ChemicalEmiStack.
        assertInstanceOf(ChemicalEmiStack.class, sludge.get(0));
        // A chance set on a copy of the wrapper survives a further copy.
        assertEquals(0.5f, cryo.get(0).copy().setChance(0.5f).copy().getChance());
    }

    private static List<EmiStack> stacksOf(String chemical) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("othermod", chemical);
        // Uses the registry from the most recent EMI load and keeps every stack with that id, so
        // the size checks would catch duplicates.
        return EmiRegistryImpl.last().stacks.stream().filter(stack -> id.equals(stack.getId())).toList();
    }

    private static List<String> text(List<Component> lines) {
        // Flattens each Component to its plain string for comparison.
        return lines.stream().map(Component::getString).toList();
    }
}
