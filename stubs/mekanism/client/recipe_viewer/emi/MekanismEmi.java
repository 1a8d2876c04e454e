// Stand-in for Mekanism's EMI plugin: lists every registered chemical in EMI.
package mekanism.client.recipe_viewer.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;

@EmiEntrypoint
public final class MekanismEmi implements EmiPlugin {
    @Override
    public void register(EmiRegistry registry) {
        // Only chemicals are listed, whereas Mekanism's plugin also adds its recipe categories and
        // recipes.
        for (Chemical chemical : MekanismAPI.CHEMICAL_REGISTRY) {
            registry.addEmiStack(new ChemicalEmiStack(MekanismAPI.CHEMICAL_REGISTRY.wrapAsHolder(chemical), 1));
        }
    }
}
