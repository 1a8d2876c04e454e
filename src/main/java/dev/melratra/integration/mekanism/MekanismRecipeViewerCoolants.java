/*
 * Builds Mekanism chemical stacks, EMI stacks and the JEI chemical ingredient type entirely
 * through reflection, so this class has no compile-time or load-time link to Mekanism. Each public
 * method first checks that the mods it needs are loaded. Any reflective or linkage failure turns
 * into an empty Optional, and results are typed Object for the caller to cast.
 */
package dev.melratra.integration.mekanism;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public final class MekanismRecipeViewerCoolants {
    private MekanismRecipeViewerCoolants() {
    }

    /**
     * The call path is IMekanismAccess.INSTANCE.emiHelper().createEmiStack(holder, amount),
     * resolved by name at run time.
     */
    public static Optional<Object> createChemicalEmiStack(ResourceLocation chemicalId, long amount) {
        if (!ModList.get().isLoaded("mekanism") || !ModList.get().isLoaded("emi")) {
            return Optional.empty();
        }
        try {
            Optional<Holder<?>> holder = chemicalHolder(chemicalId);
            if (holder.isEmpty()) {
                return Optional.empty();
            }
            Class<?> accessClass = Class.forName("mekanism.api.IMekanismAccess");
            Object access = accessClass.getField("INSTANCE").get(null);
            Object helper = accessClass.getMethod("emiHelper").invoke(access);
            // The method is looked up on the helper's runtime class, so it must be public there.
            Method createEmiStack = helper.getClass().getMethod("createEmiStack", Holder.class, long.class);
            return Optional.of(createEmiStack.invoke(helper, holder.get(), amount));
        } catch (ReflectiveOperationException | LinkageError exception) {
            return Optional.empty();
        }
    }

    public static Optional<Object> createChemicalStack(ResourceLocation chemicalId, long amount) {
        if (!ModList.get().isLoaded("mekanism")) {
            return Optional.empty();
        }
        try {
            Optional<Holder<?>> holder = chemicalHolder(chemicalId);
            if (holder.isEmpty()) {
                return Optional.empty();
            }
            Class<?> chemicalStackClass = Class.forName("mekanism.api.chemical.ChemicalStack");
            // Uses the public (Holder, long) constructor, the same one MekanismCoolantIntegration
            // calls directly.
            Constructor<?> constructor = chemicalStackClass.getConstructor(Holder.class, long.class);
            return Optional.of(constructor.newInstance(holder.get(), amount));
        } catch (ReflectiveOperationException | LinkageError exception) {
            return Optional.empty();
        }
    }

    public static Optional<Object> jeiChemicalType() {
        if (!ModList.get().isLoaded("mekanism") || !ModList.get().isLoaded("jei")) {
            return Optional.empty();
        }
        try {
            // Reads the static TYPE_CHEMICAL field from Mekanism's JEI integration class.
            Class<?> jeiClass = Class.forName("mekanism.client.recipe_viewer.jei.MekanismJEI");
            Field typeField = jeiClass.getField("TYPE_CHEMICAL");
            return Optional.of(typeField.get(null));
        } catch (ReflectiveOperationException | LinkageError exception) {
            return Optional.empty();
        }
    }

    /**
     * Callers check that Mekanism is loaded and catch what this throws. The registry key and the
     * registry are read from MekanismAPI statics, and getHolder yields an empty Optional for an id
     * that is not registered.
     */
    private static Optional<Holder<?>> chemicalHolder(ResourceLocation chemicalId) throws ReflectiveOperationException {
        Class<?> apiClass = Class.forName("mekanism.api.MekanismAPI");
        ResourceKey registryKey = (ResourceKey) apiClass.getField("CHEMICAL_REGISTRY_NAME").get(null);
        ResourceKey chemicalKey = ResourceKey.create(registryKey, chemicalId);
        Object registry = apiClass.getField("CHEMICAL_REGISTRY").get(null);
        Method getHolder = registry.getClass().getMethod("getHolder", ResourceKey.class);
        return (Optional<Holder<?>>) getHolder.invoke(registry, chemicalKey);
    }
}
