/*
 * Shows a fluid in EMI and adds coolant lines to its tooltip when the fluid has a coolant
 * definition. The constructor keeps the fluid and component patch so that copy can build a stack
 * of the same class, carrying chance, remainder and comparison across.
 */
package dev.melratra.integration.emi;

import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.FluidEmiStack;
import dev.melratra.battery.CoolantDefinitions;
import dev.melratra.battery.CoolantTooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;

public final class CoolantFluidEmiStack extends FluidEmiStack {
    private final Fluid fluid;
    private final DataComponentPatch componentChanges;

    public CoolantFluidEmiStack(Fluid fluid, DataComponentPatch componentChanges, long amount) {
        super(fluid, componentChanges, amount);
        this.fluid = fluid;
        this.componentChanges = componentChanges;
    }

    @Override
    public EmiStack copy() {
        // Building a new CoolantFluidEmiStack keeps the coolant tooltip on the copy, and the
        // remainder is copied so the two stacks do not share it.
        CoolantFluidEmiStack stack = new CoolantFluidEmiStack(fluid, componentChanges, amount);
        stack.setChance(chance);
        stack.setRemainder(getRemainder().copy());
        stack.comparison = comparison;
        return stack;
    }

    @Override
    public List<Component> getTooltipText() {
        List<Component> tooltip = new ArrayList<>(super.getTooltipText());
        // A fluid with no coolant definition gets the plain fluid tooltip unchanged.
        CoolantDefinitions.get(fluid).ifPresent(definition -> CoolantTooltip.append(tooltip, definition));
        return tooltip;
    }
}
