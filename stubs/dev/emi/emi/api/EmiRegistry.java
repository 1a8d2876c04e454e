// Stand-in for EMI's EmiRegistry: adds stacks to EMI's list and removes them.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiStack;

import java.util.function.Predicate;

public interface EmiRegistry {
    void addEmiStack(EmiStack stack);

    void removeEmiStacks(Predicate<EmiStack> predicate);
}
