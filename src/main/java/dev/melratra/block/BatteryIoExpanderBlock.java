package dev.melratra.block;

import dev.melratra.battery.BatteryIoExpanderTier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Adds its tier's amps to the battery it sits in; the multiblock scan reads the tier.
 */
public final class BatteryIoExpanderBlock extends Block {
  private final BatteryIoExpanderTier tier;

  public BatteryIoExpanderBlock(final BlockBehaviour.Properties properties, final BatteryIoExpanderTier tier) {
    super(properties);
    this.tier = tier;
  }

  public BatteryIoExpanderTier tier() {
    return this.tier;
  }
}
