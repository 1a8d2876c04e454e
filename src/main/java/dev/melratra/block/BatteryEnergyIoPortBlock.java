/*
 * Block for the battery energy I/O port; it renders its model and creates a
 * BatteryEnergyIoPortBlockEntity, which passes power between outside networks and the formed
 * battery's controller.
 */
package dev.melratra.block;

import com.mojang.serialization.MapCodec;

import dev.melratra.block.entity.BatteryEnergyIoPortBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class BatteryEnergyIoPortBlock extends BaseEntityBlock {
  /**
   * Built from properties alone, since the block keeps no per-block settings.
   */
  public static final MapCodec<BatteryEnergyIoPortBlock> CODEC = simpleCodec(BatteryEnergyIoPortBlock::new);

  public BatteryEnergyIoPortBlock(final BlockBehaviour.Properties properties) {
    super(properties);
  }

  @Override
  protected MapCodec<? extends BatteryEnergyIoPortBlock> codec() {
    return CODEC;
  }

  @Override
  public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
    return new BatteryEnergyIoPortBlockEntity(pos, state);
  }

  @Override
  protected RenderShape getRenderShape(final BlockState state) {
    // Overrides BaseEntityBlock's invisible default so the model is drawn.
    return RenderShape.MODEL;
  }
}
