/*
 * Keeps the registry of custom wire definitions that datapacks and KubeJS supply, and converts
 * between those definitions and wire item stacks. Each source fills its own map through a replace
 * call, which then rebuilds a merged map. Every lookup reads only the merged map, and all map
 * access goes through synchronized methods on the class lock. A stack stores its definition in
 * block entity data as a CustomWireId string plus a snapshot written by WireBlockEntity, so a
 * stack whose id is no longer registered can still resolve from that snapshot. Ids that are not
 * registered resolve to FALLBACK.
 */
package dev.melratra.wire;

import dev.melratra.block.WireCoating;
import dev.melratra.block.WireGauge;
import dev.melratra.block.entity.WireBlockEntity;
import dev.melratra.registry.ModContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class CustomWireDefinitions {
	public static final ResourceLocation FALLBACK_ID =
		ResourceLocation.fromNamespaceAndPath("melratra", "unconfigured");

	/**
	 * Returned by get for any id missing from the merged map. Callers detect the miss by comparing
	 * identity against this instance, so it must stay a single shared object.
	 */
	public static final WireDefinition FALLBACK = new WireDefinition(
		FALLBACK_ID,
		"Unconfigured Custom Wire",
		"LV",
		1L,
		0L,
		0xFFFFFF
	);

	private static final Map<ResourceLocation, WireDefinition> DATAPACK_DEFINITIONS = new LinkedHashMap<>();
	private static final Map<ResourceLocation, WireDefinition> KUBEJS_DEFINITIONS = new LinkedHashMap<>();
	/**
	 * Rebuilt from the other two maps on every replace call and written nowhere else. Its order
	 * follows the datapack map, then any ids that only KubeJS supplies.
	 */
	private static final Map<ResourceLocation, WireDefinition> MERGED_DEFINITIONS = new LinkedHashMap<>();

	private CustomWireDefinitions() {
	}

	/**
	 * Replaces the whole datapack set rather than merging into it, so ids dropped by a reload
	 * disappear. The argument's iteration order becomes the merged order.
	 */
	public static synchronized void replaceDatapackDefinitions(Map<ResourceLocation, WireDefinition> definitions) {
		DATAPACK_DEFINITIONS.clear();
		DATAPACK_DEFINITIONS.putAll(definitions);
		rebuildMergedDefinitions();
	}

	public static synchronized void replaceKubeJsDefinitions(Map<ResourceLocation, WireDefinition> definitions) {
		KUBEJS_DEFINITIONS.clear();
		KUBEJS_DEFINITIONS.putAll(definitions);
		rebuildMergedDefinitions();
	}

	/**
	 * Returns an unmodifiable snapshot, so callers can iterate without holding the lock while a
	 * reload replaces the maps.
	 */
	public static synchronized Collection<WireDefinition> definitions() {
		return List.copyOf(MERGED_DEFINITIONS.values());
	}

	public static synchronized WireDefinition get(ResourceLocation id) {
		return MERGED_DEFINITIONS.getOrDefault(id, FALLBACK);
	}

	public static synchronized boolean contains(ResourceLocation id) {
		return MERGED_DEFINITIONS.containsKey(id);
	}

	/**
	 * Reads the id without checking the registry, so it also returns ids that are not registered.
	 * A missing key reads as blank, and text that cannot be parsed yields empty.
	 */
	public static Optional<ResourceLocation> idFromStack(ItemStack stack) {
		if (stack.isEmpty()) {
			return Optional.empty();
		}
		CustomData data = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY);
		if (data.isEmpty()) {
			return Optional.empty();
		}
		var tag = data.copyTag();
		String id = tag.getString("CustomWireId");
		if (id.isBlank()) {
			return Optional.empty();
		}
		return Optional.ofNullable(parseId(id));
	}

	/**
	 * Looks first for a registered definition, then for the snapshot stored on the stack, then
	 * falls back to FALLBACK. Registry edits therefore take effect on existing stacks, while
	 * stacks from removed definitions keep their stored values.
	 */
	public static WireDefinition definitionFromStack(ItemStack stack) {
		if (stack.isEmpty()) {
			return FALLBACK;
		}
		CustomData data = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY);
		if (data.isEmpty()) {
			return FALLBACK;
		}
		var tag = data.copyTag();
		Optional<ResourceLocation> id = idFromStack(stack);
		if (id.isEmpty()) {
			return FALLBACK;
		}
		WireDefinition registered = get(id.get());
		if (registered != FALLBACK) {
			return registered;
		}
		// Unknown id: fall back to the definition snapshot stored on the stack
		return WireBlockEntity.readSnapshot(tag, id.get()).orElse(FALLBACK);
	}

	public static ItemStack stackFor(ResourceLocation id) {
		return stackFor(id, WireGauge.MM_1);
	}

	public static ItemStack stackFor(ResourceLocation id, WireGauge gauge) {
		return stackFor(id, gauge, WireCoating.BARE);
	}

	/**
	 * Writes the resolved definition, not the raw id, so an unregistered id produces a stack
	 * carrying FALLBACK_ID and the fallback snapshot.
	 */
	public static ItemStack stackFor(ResourceLocation id, WireGauge gauge, WireCoating coating) {
		ItemStack stack = new ItemStack(ModContent.customWireItem(gauge, coating).get());
		writeDefinitionToStack(stack, get(id));
		return stack;
	}

	public static void writeIdToStack(ItemStack stack, ResourceLocation id) {
		writeDefinitionToStack(stack, get(id));
	}

	/**
	 * Builds a fresh tag, so any other block entity data already on the stack is replaced, not
	 * merged.
	 */
	public static void writeDefinitionToStack(ItemStack stack, WireDefinition definition) {
		CompoundTag tag = new CompoundTag();
		tag.putString("CustomWireId", definition.id().toString());
		WireBlockEntity.writeSnapshot(tag, definition);
		BlockItem.setBlockEntityData(stack, ModContent.WIRE_BLOCK_ENTITY.get(), tag);
	}

	/**
	 * Yields one bare stack per gauge, or only the gauge matching the definition's millimeters
	 * when onlyOne is set. When coated is set, a coated copy follows each bare stack, so a coated
	 * definition without onlyOne gives two stacks per gauge. The order follows the merged map.
	 */
	public static List<ItemStack> creativeStacks() {
		Collection<WireDefinition> definitions = definitions();
		if (definitions.isEmpty()) {
			return Collections.emptyList();
		}
		List<ItemStack> stacks = new ArrayList<>(definitions.size() * WireGauge.values().length);
		for (WireDefinition definition : definitions) {
			if (definition.onlyOne()) {
				WireGauge gauge = WireGauge.byMillimeters(definition.millimeters());
				stacks.add(stackFor(definition.id(), gauge));
				if (definition.coated()) {
					stacks.add(stackFor(definition.id(), gauge, WireCoating.COATED));
				}
			} else {
				for (WireGauge gauge : WireGauge.values()) {
					stacks.add(stackFor(definition.id(), gauge));
					if (definition.coated()) {
						stacks.add(stackFor(definition.id(), gauge, WireCoating.COATED));
					}
				}
			}
		}
		return stacks;
	}

	/**
	 * Null, blank and invalid text all map to FALLBACK_ID, so the result is never null.
	 */
	public static ResourceLocation parseIdOrDefault(String id) {
		ResourceLocation parsed = parseId(id);
		return parsed == null ? FALLBACK_ID : parsed;
	}

	private static ResourceLocation parseId(String id) {
		if (id == null || id.isBlank()) {
			return null;
		}
		String trimmed = id.trim();
		// An id without a namespace gets the melratra namespace, so "copper" becomes
		// melratra:copper. An invalid id makes tryBuild or tryParse return null, which
		// callers treat as no id.
		if (trimmed.indexOf(':') < 0) {
			return ResourceLocation.tryBuild("melratra", trimmed);
		}
		return ResourceLocation.tryParse(trimmed);
	}

	// KubeJS definitions override datapack definitions with the same id
	private static void rebuildMergedDefinitions() {
		// Runs only from the synchronized replace methods, so readers never see the cleared map.
		// An id present in both sources keeps its datapack position, because LinkedHashMap does
		// not move a key that is inserted again.
		MERGED_DEFINITIONS.clear();
		MERGED_DEFINITIONS.putAll(DATAPACK_DEFINITIONS);
		MERGED_DEFINITIONS.putAll(KUBEJS_DEFINITIONS);
	}
}
