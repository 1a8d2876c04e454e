package dev.melratra.block;

import com.mojang.serialization.MapCodec;

import dev.melratra.block.entity.LaserTransformerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Block for the laser transformer. It receives a beam along FACING and feeds the wire on the
 * opposite side. It needs no ticker: the sending port drives the link and the transfer.
 */
public final class LaserTransformerBlock extends BaseEntityBlock {
  public static final MapCodec<LaserTransformerBlock> CODEC = simpleCodec(LaserTransformerBlock::new);
  public static final DirectionProperty FACING = BlockStateProperties.FACING;

  public LaserTransformerBlock(final BlockBehaviour.Properties properties) {
    super(properties);
  }

  @Override
  protected MapCodec<? extends LaserTransformerBlock> codec() {
    return CODEC;
  }

  @Override
  protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(FACING);
  }

  @Override
  public BlockState getStateForPlacement(final BlockPlaceContext context) {
    // Like the laser port, the transformer faces the player who places it.
    return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
  }

  @Override
  public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
    return new LaserTransformerBlockEntity(pos, state);
  }

  @Override
  protected RenderShape getRenderShape(final BlockState state) {
    // BaseEntityBlock renders as invisible by default, so MODEL is needed for the block model to
    // draw.
    return RenderShape.MODEL;
  }
}
