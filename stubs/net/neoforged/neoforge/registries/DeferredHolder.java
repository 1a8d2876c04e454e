// Stand-in for NeoForge's DeferredHolder: a registry entry known by id before it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
	private final ResourceKey<R> key;

	protected DeferredHolder(ResourceKey<R> key) {
		this.key = key;
	}

	public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
		return new DeferredHolder<>(key);
	}

	/**
	 * The registry is looked up again on every call, whereas NeoForge binds the holder once and
	 * keeps it.
	 */
	private Holder<R> holder() {
		Registry<R> registry = BuiltInRegistries.byKey(ResourceKey.createRegistryKey(key.registry()));
		return registry.getHolder(key).orElseThrow(() -> new IllegalStateException("Registry entry not present: " + key));
	}

	@Override
	@SuppressWarnings("unchecked")
	public T value() {
		return (T) holder().value();
	}

	@Override
	public T get() {
		return value();
	}

	public ResourceLocation getId() {
		return key.location();
	}

	@Override
	public boolean is(TagKey<R> tag) {
		return holder().is(tag);
	}

	@Override
	public boolean is(ResourceKey<R> key) {
		return this.key.equals(key);
	}
}
