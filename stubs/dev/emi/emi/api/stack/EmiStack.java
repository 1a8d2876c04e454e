// Stand-in for EMI's EmiStack: one listed ingredient with its amount, chance and remainder.
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiTooltipComponents;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;

public abstract class EmiStack {
    public static final EmiStack EMPTY = new FluidEmiStack(Fluids.EMPTY, DataComponentPatch.EMPTY, 0);

    protected long amount;
    protected float chance = 1;
    protected Comparison comparison = Comparison.DEFAULT_COMPARISON;
    private EmiStack remainder;

    public long getAmount() {
        return amount;
    }

    public float getChance() {
        return chance;
    }

    public EmiStack setChance(float chance) {
        this.chance = chance;
        return this;
    }

    public EmiStack getRemainder() {
        return remainder == null ? EMPTY : remainder;
    }

    public EmiStack setRemainder(EmiStack remainder) {
        this.remainder = remainder;
        return this;
    }

    public DataComponentPatch getComponentChanges() {
        return DataComponentPatch.EMPTY;
    }

    public ItemStack getItemStack() {
        return ItemStack.EMPTY;
    }

    public List<ClientTooltipComponent> getTooltip() {
        // Each line goes through EmiTooltipComponents.of, which keeps no text in this stub, unlike
        // EMI's, which builds a part that shows the line.
        return getTooltipText().stream().map(EmiTooltipComponents::of).toList();
    }

    public abstract EmiStack copy();

    public abstract boolean isEmpty();

    public abstract Object getKey();

    public abstract ResourceLocation getId();

    public abstract void render(GuiGraphics guiGraphics, int x, int y, float delta, int flags);

    public abstract List<Component> getTooltipText();

    public abstract Component getName();
}
