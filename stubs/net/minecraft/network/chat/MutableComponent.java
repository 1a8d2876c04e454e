// Stand-in for Minecraft's MutableComponent: a literal or translatable text with a style.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
	private final String text;
	private final Object[] args;
	private Style style = Style.EMPTY;

	/** With args null the text is literal; otherwise it is a translation key. */
	MutableComponent(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public MutableComponent withStyle(ChatFormatting format) {
		style = style.applyFormat(format);
		return this;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public String getString() {
		if (args == null) {
			return text;
		}
		String template = Language.getInstance().getOrDefault(text);
		Object[] resolved = new Object[args.length];
		for (int index = 0; index < args.length; index++) {
			resolved[index] = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
		}
		try {
			return String.format(Locale.ROOT, template, resolved);
		} catch (IllegalFormatException exception) {
			return template;
		}
	}

	@Override
	public String toString() {
		return getString();
	}
}
