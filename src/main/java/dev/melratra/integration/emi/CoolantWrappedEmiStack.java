/*
 * Wraps any EMI stack so that it renders, names and identifies itself exactly as the wrapped stack
 * does, while its tooltips end with the lines for one coolant definition. Emptiness, components,
 * key, id, item stack, rendering and name all pass straight to the delegate. Only amount and
 * chance are held here; they are taken from the delegate at construction and then kept separately.
 * Both tooltip forms copy the delegate's list before appending, so the list the delegate returned
 * is not added to.
 */
package dev.melratra.integration.emi;

import dev.emi.emi.api.render.EmiTooltipComponents;
import dev.emi.emi.api.stack.EmiStack;
import dev.melratra.battery.CoolantDefinition;
import dev.melratra.battery.CoolantTooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class CoolantWrappedEmiStack extends EmiStack {
    private final EmiStack delegate;
    private final CoolantDefinition definition;

    public CoolantWrappedEmiStack(EmiStack delegate, CoolantDefinition definition) {
        this.delegate = delegate;
        this.definition = definition;
        // Amount and chance are copied once, so a later change on either stack does not reach the
        // other.
        this.amount = delegate.getAmount();
        this.chance = delegate.getChance();
    }

    @Override
    public EmiStack copy() {
        // The delegate is copied too, so the copy shares no delegate with this stack. Its amount
        // and chance are this stack's, which may have been changed since it was made.
        CoolantWrappedEmiStack stack = new CoolantWrappedEmiStack(delegate.copy(), definition);
        stack.amount = amount;
        stack.chance = chance;
        stack.setRemainder(getRemainder().copy());
        stack.comparison = comparison;
        return stack;
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public DataComponentPatch getComponentChanges() {
        return delegate.getComponentChanges();
    }

    @Override
    public Object getKey() {
        // Key and id come from the delegate, so matching by key or id treats this stack like the
        // one it wraps.
        return delegate.getKey();
    }

    @Override
    public ResourceLocation getId() {
        return delegate.getId();
    }

    @Override
    public ItemStack getItemStack() {
        return delegate.getItemStack();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int x, int y, float delta, int flags) {
        delegate.render(guiGraphics, x, y, delta, flags);
    }

    @Override
    public List<Component> getTooltipText() {
        List<Component> tooltip = new ArrayList<>(delegate.getTooltipText());
        // In the text form, the definition's lines go after all of the delegate's lines.
        CoolantTooltip.append(tooltip, definition);
        return tooltip;
    }

    @Override
    public List<ClientTooltipComponent> getTooltip() {
        List<ClientTooltipComponent> tooltip = new ArrayList<>(delegate.getTooltip());
        // Each coolant component is wrapped for client rendering and added after the delegate's
        // components.
        CoolantTooltip.components(definition).stream()
                .map(EmiTooltipComponents::of)
                .forEach(tooltip::add);
        return tooltip;
    }

    @Override
    public Component getName() {
        return delegate.getName();
    }
}
