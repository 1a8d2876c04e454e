package dev.melratra.item;

import dev.melratra.block.WireBlock;
import dev.melratra.wire.CustomWireDefinitions;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The item of a wire block. A custom wire's stack is named by the definition it carries. */
public final class WireBlockItem extends BlockItem {
  public WireBlockItem(final WireBlock block, final Item.Properties properties) {
    super(block, properties);
  }

  @Override
  public Component getName(final ItemStack stack) {
    if (((WireBlock) this.getBlock()).isCustomWire()) {
      // FALLBACK's name, "Unconfigured Custom Wire", names a stack without a known definition.
      return Component.literal(CustomWireDefinitions.definitionFromStack(stack).name());
    }
    return super.getName(stack);
  }
}
