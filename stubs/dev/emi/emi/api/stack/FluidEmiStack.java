// Stand-in for EMI's FluidEmiStack: an amount of a fluid, with its data components.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidEmiStack extends EmiStack {
    private final Fluid fluid;
    private final DataComponentPatch componentChanges;

    public FluidEmiStack(Fluid fluid, DataComponentPatch componentChanges, long amount) {
        this.fluid = fluid;
        this.componentChanges = componentChanges;
        this.amount = amount;
    }

    @Override
    public EmiStack copy() {
        FluidEmiStack stack = new FluidEmiStack(fluid, componentChanges, amount);
        stack.setChance(chance).setRemainder(getRemainder());
        stack.comparison = comparison;
        return stack;
    }

    @Override
    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount == 0;
    }

    @Override
    public DataComponentPatch getComponentChanges() {
        return componentChanges;
    }

    @Override
    public Object getKey() {
        return fluid;
    }

    @Override
    public ResourceLocation getId() {
        return BuiltInRegistries.FLUID.getKey(fluid);
    }

    /**
     * Draws nothing, unlike EMI's own fluid stack, which draws the fluid's texture in the fluid's
     * tint.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int x, int y, float delta, int flags) {
        // Fluid textures come from client fluid extensions, which this host does not have.
    }

    @Override
    public List<Component> getTooltipText() {
        return List.of(getName());
    }

    @Override
    public Component getName() {
        ResourceLocation id = getId();
        return Component.translatable("fluid_type." + id.getNamespace() + "." + id.getPath());
    }
}
