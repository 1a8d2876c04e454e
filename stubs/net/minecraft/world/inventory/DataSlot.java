// Stand-in for Minecraft's DataSlot: one synced int of a menu.
package net.minecraft.world.inventory;

public abstract class DataSlot {
	public abstract int get();

	public abstract void set(int value);

	public static DataSlot forContainer(ContainerData data, int index) {
		return new DataSlot() {
			@Override
			public int get() {
				return data.get(index);
			}

			@Override
			public void set(int value) {
				data.set(index, value);
			}
		};
	}
}
