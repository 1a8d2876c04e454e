// Stand-in for Minecraft's DataComponentPatch: component changes on a stack (none are modelled).
package net.minecraft.core.component;

public final class DataComponentPatch {
	public static final DataComponentPatch EMPTY = new DataComponentPatch();

	private DataComponentPatch() {
	}
}
