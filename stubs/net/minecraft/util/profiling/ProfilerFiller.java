// Stand-in for Minecraft's ProfilerFiller: handed to reload listeners; the host profiles nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
	ProfilerFiller EMPTY = new ProfilerFiller() {
	};
}
