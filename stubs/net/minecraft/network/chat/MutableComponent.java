// Stand-in for Minecraft's MutableComponent: a literal or translatable text.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
	private final String text;
	private final Object[] args;

	/** With args null the text is literal; otherwise it is a translation key. */
	MutableComponent(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public MutableComponent withStyle(ChatFormatting format) {
		return this;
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
}
