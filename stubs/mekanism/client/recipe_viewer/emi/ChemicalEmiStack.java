// Stand-in for Mekanism's ChemicalEmiStack: an amount of a chemical as EMI lists it.
package mekanism.client.recipe_viewer.emi;

import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ChemicalEmiStack extends EmiStack {
    private final Holder<Chemical> chemical;

    public ChemicalEmiStack(Holder<Chemical> chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    @Override
    public EmiStack copy() {
        ChemicalEmiStack stack = new ChemicalEmiStack(chemical, amount);
        stack.setChance(chance).setRemainder(getRemainder());
        stack.comparison = comparison;
        return stack;
    }

    @Override
    public boolean isEmpty() {
        return amount <= 0 || chemical.value() == MekanismAPI.EMPTY_CHEMICAL;
    }

    @Override
    public Object getKey() {
        return chemical.value();
    }

    @Override
    public ResourceLocation getId() {
        return MekanismAPI.CHEMICAL_REGISTRY.getKey(chemical.value());
    }

    /**
     * Draws nothing, unlike Mekanism's stack, which draws the chemical's texture in its tint.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int x, int y, float delta, int flags) {
    }

    @Override
    public List<Component> getTooltipText() {
        return List.of(getName());
    }

    @Override
    public Component getName() {
        ResourceLocation id = getId();
        return Component.translatable("chemical." + id.getNamespace() + "." + id.getPath());
    }
}
