// Stand-in for Minecraft's BlockPos: integer block coordinates, with a mutable variant.
package net.minecraft.core;

import java.util.stream.IntStream;

public class BlockPos {
	protected int x;
	protected int y;
	protected int z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	/** Packs 26 bits of x, 26 of z and 12 of y, as the game does. */
	public long asLong() {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
	}

	public static BlockPos of(long packed) {
		return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
	}

	public BlockPos immutable() {
		return this;
	}

	/**
	 * This stub always builds a new position; the game's offset returns this when all three deltas
	 * are zero.
	 */
	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(x + dx, y + dy, z + dz);
	}

	public BlockPos relative(Direction direction) {
		return relative(direction, 1);
	}

	public BlockPos relative(Direction direction, int distance) {
		return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
	}

	public BlockPos subtract(BlockPos other) {
		return offset(-other.x, -other.y, -other.z);
	}

	public int distManhattan(BlockPos other) {
		return Math.abs(x - other.x) + Math.abs(y - other.y) + Math.abs(z - other.z);
	}

	/** Every position of the box, x fastest; the one mutable position returned is reused. */
	public static Iterable<BlockPos> betweenClosed(BlockPos first, BlockPos second) {
		int minX = Math.min(first.x, second.x);
		int minY = Math.min(first.y, second.y);
		int width = Math.abs(first.x - second.x) + 1;
		int height = Math.abs(first.y - second.y) + 1;
		int length = Math.abs(first.z - second.z) + 1;
		int minZ = Math.min(first.z, second.z);
		return () -> {
			MutableBlockPos cursor = new MutableBlockPos();
			return IntStream.range(0, width * height * length)
					.mapToObj(index -> (BlockPos) cursor.set(minX + index % width, minY + index / width % height, minZ + index / width / height))
					.iterator();
		};
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BlockPos pos && x == pos.x && y == pos.y && z == pos.z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			super(0, 0, 0);
		}

		public MutableBlockPos set(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		@Override
		public BlockPos immutable() {
			return new BlockPos(x, y, z);
		}
	}
}
