// Stand-in for Mekanism's EMI helper: makes EMI stacks of chemicals.
package mekanism.client.recipe_viewer.emi;

import mekanism.api.chemical.Chemical;

import net.minecraft.core.Holder;

public final class MekanismEmiHelper {
    public ChemicalEmiStack createEmiStack(Holder<Chemical> chemical, long amount) {
        return new ChemicalEmiStack(chemical, amount);
    }
}
