// Stand-in for Minecraft's BlockItem: places its block, handing the stack's block entity data to the placed block entity.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		this.block = block;
		BY_BLOCK.put(block, this);
	}

	public Block getBlock() {
		return block;
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return place(new BlockPlaceContext(context));
	}

	public InteractionResult place(BlockPlaceContext context) {
		if (!context.canPlace()) {
			return InteractionResult.FAIL;
		}
		BlockState state = block.getStateForPlacement(context);
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		if (state == null || !level.setBlock(pos, state, Block.UPDATE_ALL)) {
			return InteractionResult.FAIL;
		}
		ItemStack stack = context.getItemInHand();
		BlockState placed = level.getBlockState(pos);
		if (placed.is(block)) {
			updateCustomBlockEntityTag(level, pos, stack);
			block.setPlacedBy(level, pos, placed, context.getPlayer(), stack);
		}
		// The stack always shrinks by one here, while the game spares players with infinite
		// materials and also plays the place sound and sends a game event.
		stack.shrink(1);
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	/** Loads the stack's block entity data into the placed block entity when it names that block entity's type. */
	private static void updateCustomBlockEntityTag(Level level, BlockPos pos, ItemStack stack) {
		CustomData data = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY);
		BlockEntity blockEntity = level.getBlockEntity(pos);
		if (data.isEmpty() || blockEntity == null) {
			return;
		}
		CompoundTag tag = data.copyTag();
		ResourceLocation typeId = BlockEntityType.getKey(blockEntity.getType());
		// The tag is loaded as given, while the game also refuses op-only block entity types for
		// players who are not operators.
		if (typeId != null && typeId.toString().equals(tag.getString("id"))) {
			blockEntity.loadWithComponents(tag, level.registryAccess());
		}
	}

	public static void setBlockEntityData(ItemStack stack, BlockEntityType<?> type, CompoundTag tag) {
		CompoundTag copy = tag.copy();
		copy.putString("id", String.valueOf(BlockEntityType.getKey(type)));
		stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(copy));
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
		block.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
	}

	@Override
	public String getDescriptionId() {
		return block.getDescriptionId();
	}
}
