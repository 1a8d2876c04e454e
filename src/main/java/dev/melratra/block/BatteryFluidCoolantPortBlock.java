package dev.melratra.block;

import com.mojang.serialization.MapCodec;

import dev.melratra.block.entity.BatteryCoolantPortBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block for the fluid coolant port. It shares BatteryCoolantPortBlockEntity with the chemical
 * port, and that entity picks its type and behaviour from this block's state.
 */
public final class BatteryFluidCoolantPortBlock extends BaseEntityBlock {
  public static final MapCodec<BatteryFluidCoolantPortBlock> CODEC = simpleCodec(BatteryFluidCoolantPortBlock::new);

  public BatteryFluidCoolantPortBlock(final BlockBehaviour.Properties properties) {
    super(properties);
  }

  @Override
  protected MapCodec<? extends BatteryFluidCoolantPortBlock> codec() {
    return CODEC;
  }

  @Override
  public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
    return new BatteryCoolantPortBlockEntity(pos, state);
  }

  @Override
  protected RenderShape getRenderShape(final BlockState state) {
    // BaseEntityBlock renders as invisible by default, so MODEL is needed for the block model to
    // draw.
    return RenderShape.MODEL;
  }
}
