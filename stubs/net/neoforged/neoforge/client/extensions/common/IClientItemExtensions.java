// Stand-in for NeoForge's IClientItemExtensions: an item's client-side hooks, such as its custom renderer.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    /** The extensions registered for the item, or null when none were. */
    static IClientItemExtensions of(Item item) {
        return RegisterClientExtensionsEvent.ITEMS.get(item);
    }

    BlockEntityWithoutLevelRenderer getCustomRenderer();
}
