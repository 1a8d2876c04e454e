// Stand-in for Minecraft's LevelAccessor: the level as block shape updates see it.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
