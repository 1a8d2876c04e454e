// Stand-in for Minecraft's Style: the colour a component is drawn in.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
	public static final Style EMPTY = new Style(null);
	private final ChatFormatting color;

	private Style(ChatFormatting color) {
		this.color = color;
	}

	public Style applyFormat(ChatFormatting format) {
		return new Style(format);
	}

	public Integer getColor() {
		return color == null ? null : color.getColor();
	}
}
