/*
 * Defines the laser port block: a six-way FACING property chosen at placement, one
 * BatteryLaserIoPortBlockEntity per placed block, and a server-side ticker that passes each tick
 * to that entity's serverTick. The block keeps no state of its own beyond FACING.
 */
package dev.melratra.block;

import com.mojang.serialization.MapCodec;

import dev.melratra.block.entity.BatteryLaserIoPortBlockEntity;
import dev.melratra.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Block for the battery laser port. The beam leaves along FACING; the battery sits on the
 * opposite side. Linking and power handling sit in BatteryLaserIoPortBlockEntity.
 */
public final class BatteryLaserIoPortBlock extends BaseEntityBlock {
  /**
   * simpleCodec rebuilds the block from its properties alone, which fits because the block has no
   * other constructor arguments.
   */
  public static final MapCodec<BatteryLaserIoPortBlock> CODEC = simpleCodec(BatteryLaserIoPortBlock::new);
  /**
   * The vanilla six-direction property, so a port may point up or down as well as sideways.
   */
  public static final DirectionProperty FACING = BlockStateProperties.FACING;

  public BatteryLaserIoPortBlock(final BlockBehaviour.Properties properties) {
    super(properties);
  }

  @Override
  protected MapCodec<? extends BatteryLaserIoPortBlock> codec() {
    return CODEC;
  }

  @Override
  protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
    // FACING must be added here, or setValue(FACING, ...) at placement would throw for an unknown
    // property.
    builder.add(FACING);
  }

  @Override
  public BlockState getStateForPlacement(final BlockPlaceContext context) {
    // The port faces the player who places it, away from the battery behind it.
    return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
  }

  @Override
  public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
    return new BatteryLaserIoPortBlockEntity(pos, state);
  }

  /**
   * createTickerHelper gives null for any other entity type, so the lambda only ever sees the port
   * entity; the ServerLevel cast holds because client levels return null first.
   */
  @Override
  public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(final Level level, final BlockState state, final BlockEntityType<T> type) {
    // Links and transfers run on the server only.
    return level.isClientSide ? null : createTickerHelper(type, ModContent.BATTERY_LASER_IO_PORT_BLOCK_ENTITY.get(),
        (tickLevel, pos, tickState, port) -> BatteryLaserIoPortBlockEntity.serverTick((ServerLevel) tickLevel, pos, tickState, port));
  }

  @Override
  protected RenderShape getRenderShape(final BlockState state) {
    // BaseEntityBlock defaults to an invisible shape, so without this the block would not draw its
    // model.
    return RenderShape.MODEL;
  }
}
