// Stand-in for Mekanism's Capabilities: the chemical handler capability.
package mekanism.common.capabilities;

import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class Capabilities {
    public static final MultiTypeCapability<IChemicalHandler> CHEMICAL = new MultiTypeCapability<>(
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"),
                    IChemicalHandler.class));

    /**
     * Only a block capability is held, whereas Mekanism's version also carries item and entity
     * capabilities.
     */
    public record MultiTypeCapability<H>(BlockCapability<H, Direction> block) {
    }
}
