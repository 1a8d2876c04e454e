// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under their vanilla ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
	public static final Fluid EMPTY = register("empty", new Fluid());
	public static final FlowingFluid FLOWING_WATER = register("flowing_water", pair("water", "flowing_water"));
	public static final FlowingFluid WATER = register("water", pair("water", "flowing_water"));
	public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", pair("lava", "flowing_lava"));
	public static final FlowingFluid LAVA = register("lava", pair("lava", "flowing_lava"));

	private static <T extends Fluid> T register(String name, T fluid) {
		return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(name), fluid);
	}

	/**
	 * These fluids only link their source and flowing forms; Minecraft's also flow, spread and
	 * hold states.
	 */
	private static FlowingFluid pair(String source, String flowing) {
		return new FlowingFluid() {
			@Override
			public Fluid getFlowing() {
				return BuiltInRegistries.FLUID.get(ResourceLocation.withDefaultNamespace(flowing));
			}

			@Override
			public Fluid getSource() {
				return BuiltInRegistries.FLUID.get(ResourceLocation.withDefaultNamespace(source));
			}
		};
	}
}
