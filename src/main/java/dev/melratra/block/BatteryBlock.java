/*
 * A plain block tied to one battery tier whose only behavior is hover text: a capacity line,
 * derived from the tier voltage times a configured multiplier, and a line with the tier's display
 * name and maximum voltage, both in gray.
 */
package dev.melratra.block;

import dev.melratra.battery.BatteryTier;
import dev.melratra.config.BatteryConfig;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class BatteryBlock extends Block {
  private final BatteryTier tier;

  public BatteryBlock(final BlockBehaviour.Properties properties, final BatteryTier tier) {
    super(properties);
    this.tier = tier;
  }

  public BatteryTier tier() {
    return this.tier;
  }

  @Override
  public void appendHoverText(
      final ItemStack stack,
      final Item.TooltipContext context,
      final List<Component> tooltipComponents,
      final TooltipFlag tooltipFlag
  ) {
    // Locale.ROOT keeps the digit grouping the same on every client, whatever the player's system
    // locale.
    final var number = NumberFormat.getIntegerInstance(Locale.ROOT);
    tooltipComponents.add(Component.translatable(
        "tooltip.melratra.battery.capacity",
        number.format(this.capacity())
    ).withStyle(ChatFormatting.GRAY));
    tooltipComponents.add(Component.translatable(
        "tooltip.melratra.battery.max_voltage",
        this.tier.displayName(),
        number.format(this.tier.voltage())
    ).withStyle(ChatFormatting.GRAY));
  }

  private long capacity() {
    final var voltage = this.tier.voltage();
    final var multiplier = BatteryConfig.capacityVoltageMultiplier();
    // Saturating multiply: the division test catches overflow before it happens and returns
    // Long.MAX_VALUE instead of a wrapped value; e.g. voltage 512 with multiplier 100 gives
    // 51,200.
    return voltage > Long.MAX_VALUE / multiplier ? Long.MAX_VALUE : voltage * multiplier;
  }
}
