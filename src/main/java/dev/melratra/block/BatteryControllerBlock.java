/*
 * Defines the battery controller block, whose only state is a horizontal facing fixed at
 * placement. Logic and data live in BatteryControllerBlockEntity. The server gets a ticker that
 * forwards each tick to that entity's serverTick. A bare-hand use opens the entity's menu on the
 * server side.
 */
package dev.melratra.block;

import com.mojang.serialization.MapCodec;

import dev.melratra.block.entity.BatteryControllerBlockEntity;
import dev.melratra.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Front face of the battery multiblock. FACING points at the player who placed it, and the
 * structure reaches back from it; the block entity scans and ticks the whole battery.
 */
public final class BatteryControllerBlock extends BaseEntityBlock {
  /**
   * simpleCodec rebuilds the block from its properties alone, which is enough because the
   * constructor takes nothing else.
   */
  public static final MapCodec<BatteryControllerBlock> CODEC = simpleCodec(BatteryControllerBlock::new);
  /**
   * HORIZONTAL_FACING holds only the four compass sides, so looking up or down while placing can
   * never tilt the controller.
   */
  public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

  public BatteryControllerBlock(final BlockBehaviour.Properties properties) {
    super(properties);
  }

  @Override
  protected MapCodec<? extends BatteryControllerBlock> codec() {
    return CODEC;
  }

  @Override
  protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(FACING);
  }

  @Override
  public BlockState getStateForPlacement(final BlockPlaceContext context) {
    // getHorizontalDirection is where the player looks; its opposite turns the front toward them.
    // For example, a player looking north places a controller facing south.
    return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
  }

  @Override
  public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
    // Each placed controller gets its own block entity, which the ticker and the use handler both
    // look up.
    return new BatteryControllerBlockEntity(pos, state);
  }

  @Override
  public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
      final Level level,
      final BlockState state,
      final BlockEntityType<T> type
  ) {
    // Only the server ticks the battery; the client reads its values through the menu.
    return level.isClientSide ? null : createTickerHelper(type, ModContent.BATTERY_CONTROLLER_BLOCK_ENTITY.get(),
        (tickLevel, pos, tickState, controller) ->
            BatteryControllerBlockEntity.serverTick((ServerLevel) tickLevel, pos, tickState, controller));
  }

  @Override
  protected InteractionResult useWithoutItem(
      final BlockState state,
      final Level level,
      final BlockPos pos,
      final Player player,
      final BlockHitResult hitResult
  ) {
    // The pattern check also covers a missing or foreign block entity; then no menu opens, but the
    // use still succeeds.
    if (!level.isClientSide && level.getBlockEntity(pos) instanceof BatteryControllerBlockEntity controller) {
      player.openMenu(controller);
    }
    // sidedSuccess gives SUCCESS on the client, so the arm swings, and CONSUME on the server.
    return InteractionResult.sidedSuccess(level.isClientSide);
  }

  @Override
  protected RenderShape getRenderShape(final BlockState state) {
    // BaseEntityBlock renders as invisible by default, so MODEL is needed for the block model to
    // draw.
    return RenderShape.MODEL;
  }
}
