// Stand-in for Minecraft's BlockPlaceContext: where a block item places its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
	private final boolean replaceClicked;

	public BlockPlaceContext(UseOnContext context) {
		super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
		replaceClicked = getLevel().getBlockState(context.getHitResult().getBlockPos()).isAir();
	}

	/** The clicked position when it can be replaced, else the position beside the clicked face. */
	@Override
	public BlockPos getClickedPos() {
		return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace());
	}

	public boolean canPlace() {
		return getLevel().getBlockState(getClickedPos()).isAir();
	}

	public Direction getNearestLookingDirection() {
		if (getPlayer() == null) {
			return Direction.DOWN;
		}
		Vec3 look = getPlayer().getLookAngle();
		return Direction.getNearest(look.x, look.y, look.z);
	}
}
