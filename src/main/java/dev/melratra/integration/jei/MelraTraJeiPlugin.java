/*
 * Makes the battery coolants visible in JEI. Each coolant fluid id that resolves in the fluid
 * registry is added as an extra fluid ingredient and gets an info page built from its coolant
 * tooltip. When Mekanism's JEI chemical type can be found, each coolant chemical that resolves
 * gets the same kind of info page. Fluid lookups fall back to Fluids.EMPTY, so an id with no
 * registered fluid is skipped instead of failing.
 */
package dev.melratra.integration.jei;

import dev.melratra.battery.CoolantDefinitions;
import dev.melratra.battery.CoolantTooltip;
import dev.melratra.integration.mekanism.MekanismRecipeViewerCoolants;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.NotNull;

@JeiPlugin
public final class MelraTraJeiPlugin implements IModPlugin {
    /**
     * Identifies this plugin to JEI; the value must stay stable and unique across plugins.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(
            "melratra",
            "jei_plugin");

    @NotNull
    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerExtraIngredients(IExtraIngredientRegistration registration) {
        List<FluidStack> coolantFluids = new ArrayList<>();
        // Only ids that resolve to a real fluid are kept, so a coolant defined for a fluid from an
        // absent mod simply does not show up.
        for (var id : CoolantDefinitions.fluidDefinitions().keySet()) {
            Fluid fluid = BuiltInRegistries.FLUID.getOptional(id).orElse(Fluids.EMPTY);
            if (fluid != Fluids.EMPTY) {
                // The 1000 is the displayed amount of the ingredient, one bucket in millibuckets.
                coolantFluids.add(new FluidStack(fluid, 1000));
            }
        }
        // The registration call is skipped entirely when no coolant fluid resolved.
        if (!coolantFluids.isEmpty()) {
            registration.addExtraIngredients(NeoForgeTypes.FLUID_STACK, coolantFluids);
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Uses the same lookup and 1000 amount as registerExtraIngredients, so each info page
        // attaches to the ingredient that method added.
        CoolantDefinitions.fluidDefinitions().forEach((id, definition) -> {
            Fluid fluid = BuiltInRegistries.FLUID.getOptional(id).orElse(Fluids.EMPTY);
            if (fluid == Fluids.EMPTY) {
                return;
            }

            List<Component> tooltip = CoolantTooltip.components(definition);
            registration.addIngredientInfo(
                    new FluidStack(fluid, 1000),
                    NeoForgeTypes.FLUID_STACK,
                    tooltip.toArray(Component[]::new));
        });

        // Chemical info is added only when Mekanism's JEI type is reachable and the stack can be
        // built reflectively; otherwise chemical coolants get no page and nothing fails.
        MekanismRecipeViewerCoolants.jeiChemicalType().ifPresent(chemicalType -> CoolantDefinitions.chemicalDefinitions()
                .forEach((id, definition) -> MekanismRecipeViewerCoolants.createChemicalStack(id, 1000).ifPresent(stack -> {
                    List<Component> tooltip = CoolantTooltip.components(definition);
                    registration.addIngredientInfo(
                            stack,
                            (IIngredientType) chemicalType,
                            tooltip.toArray(Component[]::new));
                })));
    }
}
