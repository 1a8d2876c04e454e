/*
 * Holds a registry key for an electrocution damage type in the melratra namespace of the
 * damage-type registry; the class has a private constructor and cannot be instantiated.
 */
package dev.melratra.energy;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class ModDamageTypes {
	public static final ResourceKey<DamageType> ELECTROCUTION = ResourceKey.create(
			Registries.DAMAGE_TYPE,
			ResourceLocation.fromNamespaceAndPath("melratra", "electrocution")
	);

	private ModDamageTypes() {
	}
}
