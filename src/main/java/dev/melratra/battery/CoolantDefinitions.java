/*
 * Holds the fluid and chemical coolant tables that the reload listener installs as whole immutable
 * maps, and answers lookups by fluid or by chemical id. Volatile fields let readers on other
 * threads see each newly installed map. A fluid lookup falls back from the fluid itself to its
 * source and flowing variants.
 */
package dev.melratra.battery;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

public final class CoolantDefinitions {
    /**
     * Both tables start empty, so lookups before the first reload find nothing.
     */
    private static volatile Map<ResourceLocation, CoolantDefinition> fluidDefinitions = Map.of();
    private static volatile Map<ResourceLocation, CoolantDefinition> chemicalDefinitions = Map.of();

    private CoolantDefinitions() {
    }

    public static Optional<CoolantDefinition> getChemical(ResourceLocation id) {
        return Optional.ofNullable(chemicalDefinitions.get(id));
    }

    /**
     * Tries the fluid's own registry id first, then, for a flowing-type fluid, its source form and
     * then its flowing form. A definition keyed on either variant therefore matches both, and the
     * identity checks skip a variant that was already tried.
     */
    public static Optional<CoolantDefinition> get(Fluid fluid) {
        CoolantDefinition direct = getDirect(fluid);
        if (direct != null) {
            return Optional.of(direct);
        }

        if (fluid instanceof FlowingFluid flowingFluid) {
            Fluid source = flowingFluid.getSource();
            if (source != fluid) {
                CoolantDefinition sourceDefinition = getDirect(source);
                if (sourceDefinition != null) {
                    return Optional.of(sourceDefinition);
                }
            }

            Fluid flowing = flowingFluid.getFlowing();
            if (flowing != fluid && flowing != source) {
                CoolantDefinition flowingDefinition = getDirect(flowing);
                if (flowingDefinition != null) {
                    return Optional.of(flowingDefinition);
                }
            }
        }

        return Optional.empty();
    }

    public static Map<ResourceLocation, CoolantDefinition> fluidDefinitions() {
        return fluidDefinitions;
    }

    public static Map<ResourceLocation, CoolantDefinition> chemicalDefinitions() {
        return chemicalDefinitions;
    }

    /**
     * Package-private, so only code in this package installs tables; Map.copyOf stores immutable
     * copies and rejects null keys or values.
     */
    static void replace(
            Map<ResourceLocation, CoolantDefinition> fluidDefinitions,
            Map<ResourceLocation, CoolantDefinition> chemicalDefinitions
    ) {
        CoolantDefinitions.fluidDefinitions = Map.copyOf(fluidDefinitions);
        CoolantDefinitions.chemicalDefinitions = Map.copyOf(chemicalDefinitions);
    }

    /**
     * Counts fluid and chemical entries together, so an id present in both tables counts twice.
     */
    public static int size() {
        return fluidDefinitions.size() + chemicalDefinitions.size();
    }

    private static CoolantDefinition getDirect(Fluid fluid) {
        // A null fluid yields no definition and never reaches the registry lookup.
        return fluid == null ? null : fluidDefinitions.get(BuiltInRegistries.FLUID.getKey(fluid));
    }
}
