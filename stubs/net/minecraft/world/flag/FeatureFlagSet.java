// Stand-in for Minecraft's FeatureFlagSet: the feature flags a menu type needs (only vanilla here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
	FeatureFlagSet() {
	}
}
