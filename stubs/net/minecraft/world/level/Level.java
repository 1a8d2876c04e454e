// Stand-in for Minecraft's Level: blocks and block entities by position, game time, ticking and explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
	public final boolean isClientSide;
	public final RandomSource random = RandomSource.create();
	private final RegistryAccess registryAccess;
	private final DamageSources damageSources;
	private final Map<BlockPos, BlockState> states = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private long gameTime;

	protected Level(boolean isClientSide, RegistryAccess registryAccess) {
		this.isClientSide = isClientSide;
		this.registryAccess = registryAccess;
		this.damageSources = new DamageSources(registryAccess);
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public DamageSources damageSources() {
		return damageSources;
	}

	public long getGameTime() {
		return gameTime;
	}

	public boolean isOutsideBuildHeight(BlockPos pos) {
		// The build range is fixed here, while the game reads the minimum height and the height
		// from the dimension type.
		return pos.getY() < -64 || pos.getY() >= 320;
	}

	/** Every chunk counts as loaded, so only positions outside the build height are not. */
	public boolean isLoaded(BlockPos pos) {
		return !isOutsideBuildHeight(pos);
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/** Stores the state, then updates the six neighbours' shapes once, unless the flags carry UPDATE_KNOWN_SHAPE. */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (isOutsideBuildHeight(pos) || getBlockState(pos) == state) {
			return false;
		}
		BlockPos immutable = pos.immutable();
		place(immutable, state);
		// Only shape updates happen here, each neighbour once with no chaining, while the game
		// also calls neighborChanged, runs onPlace and onRemove and sends the change to clients
		// when the flags ask.
		for (Direction direction : (flags & Block.UPDATE_KNOWN_SHAPE) == 0 ? Direction.values() : new Direction[0]) {
			BlockPos neighborPos = immutable.relative(direction);
			BlockState neighbor = getBlockState(neighborPos);
			BlockState updated = neighbor.updateShape(direction.getOpposite(), state, this, neighborPos, immutable);
			if (updated != neighbor && !isOutsideBuildHeight(neighborPos)) {
				place(neighborPos, updated);
			}
		}
		return true;
	}

	/** Keeps the block entity for the same block, else removes it and creates the new block's one. */
	private void place(BlockPos pos, BlockState state) {
		BlockState old = getBlockState(pos);
		if (state.isAir()) {
			states.remove(pos);
		} else {
			states.put(pos, state);
		}
		BlockEntity existing = blockEntities.get(pos);
		if (existing != null && state.hasBlockEntity() && state.is(old.getBlock())) {
			existing.setBlockState(state);
		} else {
			if (existing != null) {
				blockEntities.remove(pos).setRemoved();
			}
			BlockEntity created = state.getBlock() instanceof EntityBlock entityBlock ? entityBlock.newBlockEntity(pos, state) : null;
			if (created != null) {
				created.setLevel(this);
				blockEntities.put(pos, created);
				created.onLoad();
			}
		}
		blockChanged(pos);
	}

	protected void blockChanged(BlockPos pos) {
	}

	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	/** Item drops are not modelled, so dropBlock changes nothing. */
	public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
		return removeBlock(pos, false);
	}

	/**
	 * Nothing is sent here, while the game's server passes the update to its clients.
	 */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	/** Removes every block whose centre lies within radius of the centre. */
	public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
		int reach = (int) Math.ceil(radius);
		BlockPos centre = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
		for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-reach, -reach, -reach), centre.offset(reach, reach, reach))) {
			double dx = pos.getX() + 0.5 - x;
			double dy = pos.getY() + 0.5 - y;
			double dz = pos.getZ() + 0.5 - z;
			// Every block in the sphere goes, while the game casts rays that blast-resistant
			// blocks stop, hurts and pushes entities, and drops items.
			if (dx * dx + dy * dy + dz * dz <= radius * radius) {
				removeBlock(pos, false);
			}
		}
	}

	public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
		return capability.getCapability(this, pos, context);
	}

	public boolean addFreshEntity(Entity entity) {
		return entities.add(entity);
	}

	/**
	 * One game tick: time moves on, each entity touches the blocks its box is inside, then block
	 * entities tick; as in the game, one whose type is not valid for its block does not.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void tick() {
		gameTime++;
		for (Entity entity : List.copyOf(entities)) {
			AABB box = entity.getBoundingBox().inflate(-1.0E-7);
			BlockPos min = new BlockPos((int) Math.floor(box.minX), (int) Math.floor(box.minY), (int) Math.floor(box.minZ));
			for (BlockPos pos : BlockPos.betweenClosed(min, new BlockPos((int) Math.floor(box.maxX), (int) Math.floor(box.maxY), (int) Math.floor(box.maxZ)))) {
				// Entities neither move nor tick here, and each only touches the blocks its
				// current box overlaps.
				getBlockState(pos).entityInside(this, pos.immutable(), entity);
			}
		}
		for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
			BlockState state = blockEntity.getBlockState();
			BlockEntityTicker ticker = state.getTicker(this, blockEntity.getType());
			if (!blockEntity.isRemoved() && ticker != null && blockEntity.getType().isValid(state)) {
				ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
			}
		}
	}

	public enum ExplosionInteraction {
		BLOCK
	}
}
