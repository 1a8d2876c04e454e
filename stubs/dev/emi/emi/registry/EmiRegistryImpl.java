// Stand-in for EMI's registry: runs the plugins and keeps the list of stacks they leave.
package dev.emi.emi.registry;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class EmiRegistryImpl implements EmiRegistry {
    private static EmiRegistryImpl last;

    public final List<EmiStack> stacks = new ArrayList<>();
    private final List<Predicate<EmiStack>> removals = new ArrayList<>();

    public static EmiRegistryImpl load(List<EmiPlugin> plugins) {
        EmiRegistryImpl registry = new EmiRegistryImpl();
        plugins.forEach(plugin -> plugin.register(registry));
        // Removals apply once every plugin has run, also to stacks added after them.
        registry.stacks.removeIf(stack -> registry.removals.stream().anyMatch(removal -> removal.test(stack)));
        last = registry;
        return registry;
    }

    public static EmiRegistryImpl last() {
        return last;
    }

    @Override
    public void addEmiStack(EmiStack stack) {
        stacks.add(stack);
    }

    @Override
    public void removeEmiStacks(Predicate<EmiStack> predicate) {
        removals.add(predicate);
    }
}
