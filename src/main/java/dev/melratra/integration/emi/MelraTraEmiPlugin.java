/*
 * Registers EMI stacks that carry coolant tooltips, one for each chemical coolant definition that
 * the Mekanism helper can turn into a display stack. For each such definition, the plain chemical
 * stack with the same id is removed. A CoolantWrappedEmiStack around the new stack is then added
 * in its place.
 */
package dev.melratra.integration.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiStack;
import dev.melratra.battery.CoolantDefinition;
import dev.melratra.battery.CoolantDefinitions;
import dev.melratra.integration.mekanism.MekanismRecipeViewerCoolants;

import net.minecraft.resources.ResourceLocation;

@EmiEntrypoint
public final class MelraTraEmiPlugin implements EmiPlugin {
    /**
     * Every chemical display stack is created with this fixed amount.
     */
    private static final long DISPLAY_AMOUNT = 1_000L;

    @Override
    public void register(EmiRegistry registry) {
        CoolantDefinitions.chemicalDefinitions()
                .forEach((id, definition) -> registerChemicalCoolant(registry, id, definition));
    }

    private static void registerChemicalCoolant(EmiRegistry registry, ResourceLocation id, CoolantDefinition definition) {
        // When no chemical stack can be made for an id, that id is skipped and the registry is
        // left unchanged.
        MekanismRecipeViewerCoolants.createChemicalEmiStack(id, DISPLAY_AMOUNT).ifPresent(stack -> {
            // The helper's result is untyped, so it is cast here on the assumption that it is an
            // EmiStack.
            EmiStack emiStack = (EmiStack) stack;
            // Replace the plain chemical stack with one that carries the coolant tooltip
            registry.removeEmiStacks(existing ->
                    id.equals(existing.getId()) && existing.getClass().getName().contains("ChemicalEmiStack"));
            registry.addEmiStack(new CoolantWrappedEmiStack(emiStack, definition));
        });
    }
}
