package dev.melratra.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Tag keys in the melratra namespace. Their members come from tag data files, not from this
 * class.
 */
public final class ModTags {
	public static final TagKey<Block> WIRES = TagKey.create(Registries.BLOCK,
			ResourceLocation.fromNamespaceAndPath("melratra", "wires"));
	public static final TagKey<Item> WIRE_CUTTERS = TagKey.create(Registries.ITEM,
			ResourceLocation.fromNamespaceAndPath("melratra", "wire_cutters"));

	private ModTags() {
	}
}
