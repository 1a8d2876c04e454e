/*
 * Maps a click on a block face to a direction by laying a 6 by 6 grid over the face. Border cells
 * select the sideways directions, the center selects the clicked face, and corners select the
 * opposite face. axes builds the face's frame, cellForHit projects the hit onto that frame, and
 * point maps face coordinates back into the world. directionForWireShapeHit instead picks the
 * dominant axis of the hit's offset from the block center.
 */
package dev.melratra.wire;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class WireConnectionGrid {
	public static final int GRID_SIZE = 6;
	public static final int BORDER_CELLS = 1;
	public static final int CENTER_START = 1;
	/**
	 * Cells 1 to 4 form the center, since CENTER_END is exclusive at 5.
	 */
	public static final int CENTER_END = GRID_SIZE - BORDER_CELLS;

	private WireConnectionGrid() {
	}

	/**
	 * For example, a hit near the top middle of a face gives column 2 and row 0. That cell is on
	 * the top edge only, so the result is axes.up().
	 */
	@Nullable
	public static Direction directionForHit(BlockPos pos, Vec3 hitLocation, Direction clickedFace, @Nullable Direction playerFacing) {
		Axes axes = axes(clickedFace, playerFacing);
		Cell cell = cellForHit(pos, hitLocation, axes);
		int column = cell.column();
		int row = cell.row();

		boolean leftEdge = column < CENTER_START;
		boolean rightEdge = column >= CENTER_END;
		boolean topEdge = row < CENTER_START;
		boolean bottomEdge = row >= CENTER_END;

		// Corner cells select the side opposite the clicked face
		if ((leftEdge || rightEdge) && (topEdge || bottomEdge)) {
			return axes.back();
		}

		if (!leftEdge && !rightEdge && !topEdge && !bottomEdge) {
			return axes.front();
		}
		if (topEdge) {
			return axes.up();
		}
		if (bottomEdge) {
			return axes.down();
		}
		return leftEdge ? axes.left() : axes.right();
	}

	/**
	 * Ties favor X, then Y, so an offset of (0.3, 0.3, 0.1) gives EAST and an offset of (0.1,
	 * -0.4, 0.2) gives DOWN. A hit at the exact center falls back to the clicked face.
	 */
	public static Direction directionForWireShapeHit(BlockPos pos, Vec3 hitLocation, Direction clickedFace) {
		Vec3 relative = hitLocation.subtract(Vec3.atCenterOf(pos));
		double absX = Math.abs(relative.x);
		double absY = Math.abs(relative.y);
		double absZ = Math.abs(relative.z);
		if (absX < 0.0001 && absY < 0.0001 && absZ < 0.0001) {
			return clickedFace;
		}

		if (absX >= absY && absX >= absZ) {
			return relative.x >= 0.0 ? Direction.EAST : Direction.WEST;
		}
		if (absY >= absX && absY >= absZ) {
			return relative.y >= 0.0 ? Direction.UP : Direction.DOWN;
		}
		return relative.z >= 0.0 ? Direction.SOUTH : Direction.NORTH;
	}

	/**
	 * x and y are face coordinates from 0 to 1, with y pointing up, unlike the downward row index
	 * in cellForHit. normalOffset moves along the clicked face's outward normal.
	 */
	public static Vec3 point(BlockPos pos, Axes axes, double x, double y, double normalOffset) {
		Vec3 center = Vec3.atCenterOf(pos);
		return center
			.add(vector(axes.front(), normalOffset))
			.add(vector(axes.right(), x - 0.5))
			.add(vector(axes.up(), y - 0.5));
	}

	/**
	 * For side faces, left and right are the face direction's clockwise and counterclockwise
	 * turns, which matches a viewer looking at the face; for example, clicking the north face
	 * gives right as WEST. For top and bottom faces, up is the player's horizontal facing,
	 * defaulting to NORTH, and right is its clockwise turn.
	 */
	public static Axes axes(Direction clickedFace, @Nullable Direction playerFacing) {
		if (clickedFace.getAxis().isHorizontal()) {
			return new Axes(
				clickedFace,
				clickedFace.getOpposite(),
				Direction.UP,
				Direction.DOWN,
				clickedFace.getClockWise(),
				clickedFace.getCounterClockWise()
			);
		}

		Direction up = sanitizeHorizontalFacing(playerFacing);
		Direction right = up.getClockWise();
		return new Axes(
			clickedFace,
			clickedFace.getOpposite(),
			up,
			up.getOpposite(),
			right.getOpposite(),
			right
		);
	}

	/**
	 * Adding 0.5 shifts the projected offset into the range 0 to 1 across the face, and the row is
	 * flipped so that row 0 is the top. For example, an x of 0.1 gives column floor(0.6) = 0.
	 */
	private static Cell cellForHit(BlockPos pos, Vec3 hitLocation, Axes axes) {
		Vec3 relative = hitLocation.subtract(Vec3.atCenterOf(pos));
		double x = 0.5 + dot(relative, axes.right());
		double y = 0.5 + dot(relative, axes.up());
		int column = clampCell((int) Math.floor(x * GRID_SIZE));
		int row = clampCell((int) Math.floor((1.0 - y) * GRID_SIZE));
		return new Cell(column, row);
	}

	private static Direction sanitizeHorizontalFacing(@Nullable Direction direction) {
		return direction == null || !direction.getAxis().isHorizontal() ? Direction.NORTH : direction;
	}

	/**
	 * Keeps a hit inside cells 0 to 5 when it lands exactly on the far edge (an x of 1 gives 6) or
	 * slightly outside the face.
	 */
	private static int clampCell(int value) {
		if (value < 0) {
			return 0;
		}
		return Math.min(value, GRID_SIZE - 1);
	}

	private static double dot(Vec3 vector, Direction direction) {
		return vector.x * direction.getStepX() + vector.y * direction.getStepY() + vector.z * direction.getStepZ();
	}

	private static Vec3 vector(Direction direction, double scale) {
		return new Vec3(direction.getStepX() * scale, direction.getStepY() * scale, direction.getStepZ() * scale);
	}

	public record Axes(Direction front, Direction back, Direction up, Direction down, Direction left, Direction right) {
	}

	private record Cell(int column, int row) {
	}
}
