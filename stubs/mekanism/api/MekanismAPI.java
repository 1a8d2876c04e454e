// Stand-in for Mekanism's API entry: the chemical registry, holding two of Mekanism's own chemicals and whatever others register.
package mekanism.api;

import mekanism.api.chemical.Chemical;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MekanismAPI {
    public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("mekanism", "chemical"));
    public static final Registry<Chemical> CHEMICAL_REGISTRY = new MappedRegistry<>(CHEMICAL_REGISTRY_NAME);
    public static final ResourceKey<Chemical> EMPTY_CHEMICAL_KEY =
            ResourceKey.create(CHEMICAL_REGISTRY_NAME, ResourceLocation.fromNamespaceAndPath("mekanism", "empty"));
    public static final Chemical EMPTY_CHEMICAL = new Chemical(0);

    // Mekanism registers its own chemicals as it loads.
    static {
        Registry.register(CHEMICAL_REGISTRY, ResourceLocation.fromNamespaceAndPath("mekanism", "hydrogen"), new Chemical(0xFFFFFF));
        Registry.register(CHEMICAL_REGISTRY, ResourceLocation.fromNamespaceAndPath("mekanism", "oxygen"), new Chemical(0x6CE2FF));
    }
}
