/*
 * Stabilizer block bound to one stabilizer kind; its hover text shows that kind's per-block
 * leakage and heat modifiers as signed percentages in gray.
 */
package dev.melratra.block;

import dev.melratra.battery.BatteryStabilizerKind;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class BatteryStabilizerBlock extends Block {
  /**
   * Supplies the modifiers shown in the tooltip and is exposed through kind() for other code.
   */
  private final BatteryStabilizerKind kind;

  public BatteryStabilizerBlock(final BlockBehaviour.Properties properties, final BatteryStabilizerKind kind) {
    super(properties);
    this.kind = kind;
  }

  public BatteryStabilizerKind kind() {
    return this.kind;
  }

  @Override
  public void appendHoverText(
      final ItemStack stack,
      final Item.TooltipContext context,
      final List<Component> tooltipComponents,
      final TooltipFlag tooltipFlag
  ) {
    tooltipComponents.add(Component.translatable(
        "tooltip.melratra.battery_stabilizer.leakage",
        signedPercent(this.kind.leakageModifierPercentPerBlock())
    ).withStyle(ChatFormatting.GRAY));
    tooltipComponents.add(Component.translatable(
        "tooltip.melratra.battery_stabilizer.heat",
        signedPercent(this.kind.heatModifierPercentPerBlock())
    ).withStyle(ChatFormatting.GRAY));
  }

  /**
   * Only positive values get an explicit plus; negatives already carry their minus from integer
   * formatting, and zero stays unsigned: 5 gives "+5%", -10 gives "-10%", 0 gives "0%".
   */
  private static String signedPercent(final int percent) {
    return (percent > 0 ? "+" : "") + percent + "%";
  }
}
