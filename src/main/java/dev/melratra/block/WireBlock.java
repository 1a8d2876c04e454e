/*
 * A wire block with six boolean state properties, one per side, that say whether that side shows
 * an arm. Every combination's shape is built once in the constructor and looked up by bitmask. Arm
 * states come from connects(), which is consulted at placement, on each neighbour update, and
 * after a wire cutter action. A cutter action first changes cut or extended bits in the
 * WireBlockEntity, then rewrites the states of both this wire and its neighbour. On the server the
 * block ticks through WireBlockEntity.serverTick, and a bare wire can hurt living entities
 * touching it.
 */
package dev.melratra.block;

import com.mojang.serialization.MapCodec;

import dev.melratra.block.entity.WireBlockEntity;
import dev.melratra.energy.ConfiguredPowerSource;
import dev.melratra.energy.InternalPowerEndpoint;
import dev.melratra.energy.ModDamageTypes;
import dev.melratra.laser.LaserLinkNode;
import dev.melratra.registry.ModContent;
import dev.melratra.wire.WireDefinition;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A wire: a core with an arm on each connected side. A side connects to another wire, a power
 * endpoint or a laser transformer's grid side, unless the wire cutter cut it; the cutter can also
 * put out an arm where nothing is. The mod's own wires are custom: their definition comes from
 * the block entity. Another mod's wire carries its definition itself.
 */
public class WireBlock extends BaseEntityBlock {
  /**
   * Built in Direction.values() order, so the array index equals the direction's ordinal;
   * isConnected, updateShape and the shape bitmask all rely on that. Each property is named after
   * its direction, for example "north".
   */
  private static final BooleanProperty[] CONNECTIONS = Arrays.stream(Direction.values())
      .map(direction -> BooleanProperty.create(direction.getName()))
      .toArray(BooleanProperty[]::new);
  /**
   * Health taken per hit; 2.0 is one heart.
   */
  private static final float ELECTROCUTION_DAMAGE = 2.0F;

  private final WireGauge gauge;
  private final WireCoating coating;
  @Nullable
  private final WireDefinition definition;
  /**
   * Kept per instance because gauge, coating and definition are constructor arguments. The codec's
   * lambda captures them, so a block it rebuilds carries the same three values.
   */
  private final MapCodec<WireBlock> codec;
  /**
   * One shape per set of connected sides, indexed by a bit per direction.
   */
  private final VoxelShape[] shapes = new VoxelShape[1 << CONNECTIONS.length];

  public WireBlock(final BlockBehaviour.Properties properties, final WireGauge gauge, final WireCoating coating) {
    // Passing a null definition makes this a custom wire.
    this(properties, gauge, coating, null);
  }

  /**
   * A null definition makes a custom wire.
   */
  public WireBlock(
      final BlockBehaviour.Properties properties,
      final WireGauge gauge,
      final WireCoating coating,
      @Nullable final WireDefinition definition
  ) {
    super(properties);
    this.gauge = gauge;
    this.coating = coating;
    this.definition = definition;
    this.codec = simpleCodec(blockProperties -> new WireBlock(blockProperties, gauge, coating, definition));
    // Every side starts unconnected, so the default state is the bare core.
    BlockState state = this.getStateDefinition().any();
    for (final BooleanProperty connection : CONNECTIONS) {
      state = state.setValue(connection, false);
    }
    this.registerDefaultState(state);
    // All 64 shapes are built here, after gauge and coating are set, because buildShape reads
    // both.
    for (int connections = 0; connections < this.shapes.length; connections++) {
      this.shapes[connections] = this.buildShape(connections);
    }
  }

  public boolean isCustomWire() {
    // A wire counts as custom exactly when no definition was given at construction.
    return this.definition == null;
  }

  public WireGauge gauge() {
    return this.gauge;
  }

  public WireCoating coating() {
    return this.coating;
  }

  /**
   * Null for a custom wire.
   */
  @Nullable
  public WireDefinition definition() {
    return this.definition;
  }

  public static boolean isConnected(final BlockState state, final Direction direction) {
    // Reads the stored state property, i.e. the last computed connection, not the block entity's
    // flags.
    return state.getValue(CONNECTIONS[direction.ordinal()]);
  }

  /**
   * Without a wire block entity at pos, returns NONE and changes nothing.
   */
  public static CutterActionResult toggleWithWireCutter(final Level level, final BlockPos pos, final Direction direction) {
    if (!(level.getBlockEntity(pos) instanceof WireBlockEntity wire)) {
      return CutterActionResult.NONE;
    }
    final BlockPos neighbourPos = pos.relative(direction);
    final CutterActionResult result;
    // Cut sides are restored first. A side with something to connect to is cut. Any other side
    // toggles its extended arm on this wire alone.
    if (wire.isCut(direction)) {
      setCutBetween(level, wire, neighbourPos, direction, false);
      result = CutterActionResult.RESTORED;
    } else if (canConnectTo(level, pos, direction)) {
      setCutBetween(level, wire, neighbourPos, direction, true);
      result = CutterActionResult.CUT;
    } else {
      // The result is chosen from the old flag: an extended side reports RETRACTED and is set to
      // false; otherwise EXTENDED and true.
      result = wire.isExtended(direction) ? CutterActionResult.RETRACTED : CutterActionResult.EXTENDED;
      wire.setExtended(direction, result == CutterActionResult.EXTENDED);
    }
    // Both positions are recomputed because the neighbour's arm toward this wire depends on the
    // cut bit just changed; refreshConnections leaves non-wire neighbours alone.
    refreshConnections(level, pos);
    refreshConnections(level, neighbourPos);
    return result;
  }

  public static boolean isConnectionEnabledForCutterUi(final Level level, final BlockPos pos, final Direction direction) {
    // A position without a wire block entity counts as enabled.
    return !(level.getBlockEntity(pos) instanceof WireBlockEntity wire && wire.isCut(direction));
  }

  /**
   * AUTO, then INPUT, then OUTPUT, then AUTO again.
   */
  public static WirePortMode cyclePortMode(final Level level, final BlockPos pos, final Direction direction) {
    if (!(level.getBlockEntity(pos) instanceof WireBlockEntity wire)) {
      // No wire block entity means AUTO is returned and nothing is stored.
      return WirePortMode.AUTO;
    }
    final WirePortMode[] modes = WirePortMode.values();
    // Wraps by modulo: OUTPUT has ordinal 2, so (2 + 1) % 3 = 0 gives AUTO.
    final WirePortMode mode = modes[(wire.getPortMode(direction).ordinal() + 1) % modes.length];
    wire.setPortMode(direction, mode);
    return mode;
  }

  @Override
  protected MapCodec<? extends WireBlock> codec() {
    return this.codec;
  }

  @Override
  protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
    // All six direction properties become part of the state.
    builder.add(CONNECTIONS);
  }

  @Override
  public BlockState getStateForPlacement(final BlockPlaceContext context) {
    // Placement computes all six sides against the current neighbours.
    return withConnections(this.defaultBlockState(), context.getLevel(), context.getClickedPos());
  }

  @Override
  protected BlockState updateShape(
      final BlockState state,
      final Direction direction,
      final BlockState neighborState,
      final LevelAccessor level,
      final BlockPos pos,
      final BlockPos neighborPos
  ) {
    // Only the side facing the changed neighbour is recomputed; the other five keep their values.
    return state.setValue(CONNECTIONS[direction.ordinal()], connects(level, pos, direction));
  }

  @Override
  protected VoxelShape getShape(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) {
    // Served from the table filled in the constructor, so no shape is built per call.
    return this.shape(state);
  }

  /**
   * A bare wire whose network carried power this tick or the last hurts a living entity whose box
   * meets its shape. Coated wires never do.
   */
  @Override
  protected void entityInside(final BlockState state, final Level level, final BlockPos pos, final Entity entity) {
    // Returns early on the client, for coated wires, for non-living entities, without a wire block
    // entity, or when the network is not live this tick or the last.
    if (level.isClientSide || this.coating.isCoated() || !(entity instanceof LivingEntity)
        || !(level.getBlockEntity(pos) instanceof WireBlockEntity wire) || !wire.isLive(level.getGameTime())) {
      return;
    }
    // Shifts the entity box into block-local coordinates so it can be compared with the shape's 0
    // to 1 boxes; an entity edge at x 10.3 in the block at x 10 becomes 0.3.
    final AABB box = entity.getBoundingBox().move(-pos.getX(), -pos.getY(), -pos.getZ());
    // Tests against the boxes of the core and arms, so an entity in an empty corner of the block
    // cell is not hurt.
    if (this.shape(state).toAabbs().stream().anyMatch(box::intersects)) {
      entity.hurt(level.damageSources().source(ModDamageTypes.ELECTROCUTION), ELECTROCUTION_DAMAGE);
    }
  }

  @Override
  public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
    // Every wire gets a block entity, which holds its cuts, extensions and port modes.
    return new WireBlockEntity(pos, state);
  }

  @Override
  @Nullable
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(final Level level, final BlockState state, final BlockEntityType<T> type) {
    // Only the server runs the network; clients draw what the block entity sends them.
    return level.isClientSide ? null : createTickerHelper(type, ModContent.WIRE_BLOCK_ENTITY.get(), WireBlockEntity::serverTick);
  }

  @Override
  protected RenderShape getRenderShape(final BlockState state) {
    // BaseEntityBlock renders as invisible by default, so MODEL is needed for the block model to
    // draw.
    return RenderShape.MODEL;
  }

  private VoxelShape shape(final BlockState state) {
    // Sets the bit of each connected ordinal; DOWN is 0 and EAST is 5, so north plus east gives 4
    // + 32 = 36.
    int connections = 0;
    for (final Direction direction : Direction.values()) {
      if (isConnected(state, direction)) {
        connections |= 1 << direction.ordinal();
      }
    }
    return this.shapes[connections];
  }

  private VoxelShape buildShape(final int connections) {
    // A core cube centred at 0.5 with half-width equal to the apothem; MM_2 bare spans 0.375 to
    // 0.625, and coated it spans 0.34375 to 0.65625.
    final double minimum = 0.5 - this.gauge.apothem(this.coating);
    final double maximum = 0.5 + this.gauge.apothem(this.coating);
    VoxelShape shape = Shapes.box(minimum, minimum, minimum, maximum, maximum, maximum);
    for (final Direction direction : Direction.values()) {
      // Bit test per ordinal, matching the mask built in shape(); the shift binds tighter than the
      // &.
      if ((connections & 1 << direction.ordinal()) != 0) {
        // An arm is the core stretched to the block's face on that side.
        shape = Shapes.or(shape, Shapes.box(
            direction.getStepX() < 0 ? 0.0 : minimum,
            direction.getStepY() < 0 ? 0.0 : minimum,
            direction.getStepZ() < 0 ? 0.0 : minimum,
            direction.getStepX() > 0 ? 1.0 : maximum,
            direction.getStepY() > 0 ? 1.0 : maximum,
            direction.getStepZ() > 0 ? 1.0 : maximum
        ));
      }
    }
    return shape;
  }

  /**
   * Whether the side has an arm: not cut, and extended or facing something it connects to.
   */
  private static boolean connects(final BlockGetter level, final BlockPos pos, final Direction direction) {
    // Order matters: a cut side never connects, then an extended side always does, and only then
    // are the neighbours checked. Without a wire block entity the neighbour check alone decides.
    if (level.getBlockEntity(pos) instanceof WireBlockEntity wire) {
      if (wire.isCut(direction)) {
        return false;
      }
      if (wire.isExtended(direction)) {
        return true;
      }
    }
    return canConnectTo(level, pos, direction);
  }

  /**
   * Another wire whose facing side isn't cut, a power endpoint, or a laser transformer's grid side.
   */
  private static boolean canConnectTo(final BlockGetter level, final BlockPos pos, final Direction direction) {
    // Checked from the neighbour's view: this wire's north arm meets the neighbour's south side.
    final BlockPos neighbourPos = pos.relative(direction);
    final BlockEntity neighbour = level.getBlockEntity(neighbourPos);
    if (level.getBlockState(neighbourPos).getBlock() instanceof WireBlock) {
      // A wire neighbour connects unless its facing side is cut; one without a wire block entity
      // counts as connectable.
      return !(neighbour instanceof WireBlockEntity wire && wire.isCut(direction.getOpposite()));
    }
    // A power endpoint or configured source connects on any side; a laser link node connects only
    // when its gridSide points back here, as with a transformer to the east whose grid side is
    // west.
    return neighbour instanceof InternalPowerEndpoint
        || neighbour instanceof ConfiguredPowerSource
        || neighbour instanceof LaserLinkNode node && node.gridSide() == direction.getOpposite();
  }

  /**
   * A cut or restore applies to both ends, so neither wire reconnects on its own.
   */
  private static void setCutBetween(
      final Level level,
      final WireBlockEntity wire,
      final BlockPos neighbourPos,
      final Direction direction,
      final boolean cut
  ) {
    // The far end is set only when the neighbour is a wire block entity; otherwise just this side
    // changes.
    wire.setCut(direction, cut);
    if (level.getBlockEntity(neighbourPos) instanceof WireBlockEntity neighbour) {
      neighbour.setCut(direction.getOpposite(), cut);
    }
  }

  private static void refreshConnections(final Level level, final BlockPos pos) {
    final BlockState state = level.getBlockState(pos);
    // Skips positions that hold something other than a wire. UPDATE_ALL notifies neighbours and
    // sends the new state to clients.
    if (state.getBlock() instanceof WireBlock) {
      level.setBlock(pos, withConnections(state, level, pos), Block.UPDATE_ALL);
    }
  }

  private static BlockState withConnections(BlockState state, final BlockGetter level, final BlockPos pos) {
    // Recomputes every side, unlike updateShape, which redoes one.
    for (final Direction direction : Direction.values()) {
      state = state.setValue(CONNECTIONS[direction.ordinal()], connects(level, pos, direction));
    }
    return state;
  }

  /**
   * NONE is returned when no wire block entity exists at the clicked position.
   */
  public enum CutterActionResult {
    CUT,
    RESTORED,
    EXTENDED,
    RETRACTED,
    NONE
  }
}
