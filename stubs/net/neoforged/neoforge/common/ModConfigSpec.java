// Stand-in for NeoForge's ModConfigSpec: defined config values, read from a small TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class ModConfigSpec {
	private final Map<String, ConfigValue<?>> values;

	private ModConfigSpec(Map<String, ConfigValue<?>> values) {
		this.values = values;
	}

	/** Reads `key = value` lines under `[section]` headers; a missing, unparsable or out-of-range value keeps its default. */
	public void load(Path file) {
		values.values().forEach(value -> value.loaded = null);
		String section = "";
		try {
			for (String line : Files.isRegularFile(file) ? Files.readAllLines(file) : List.<String>of()) {
				String trimmed = line.strip();
				int equals = trimmed.indexOf('=');
				ConfigValue<?> value = equals > 0 ? values.get(section + trimmed.substring(0, equals).strip()) : null;
				if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
					section = trimmed.substring(1, trimmed.length() - 1).strip() + ".";
				} else if (value != null) {
					value.read(trimmed.substring(equals + 1).strip().replace("_", ""));
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public static class Builder {
		private final List<String> path = new ArrayList<>();
		private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

		public Builder push(String name) {
			path.add(name);
			return this;
		}

		public Builder pop() {
			path.remove(path.size() - 1);
			return this;
		}

		/**
		 * The comment is dropped here, while NeoForge keeps it and writes it into the config file.
		 */
		public Builder comment(String comment) {
			return this;
		}

		public LongValue defineInRange(String name, long defaultValue, long min, long max) {
			return define(name, new LongValue(defaultValue, text -> inRange(Long.parseLong(text), min, max)));
		}

		public IntValue defineInRange(String name, int defaultValue, int min, int max) {
			return define(name, new IntValue(defaultValue, text -> inRange(Integer.parseInt(text), min, max)));
		}

		private <V extends ConfigValue<?>> V define(String name, V value) {
			values.put(path.isEmpty() ? name : String.join(".", path) + "." + name, value);
			return value;
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}

		private static <T extends Comparable<T>> T inRange(T value, T min, T max) {
			return value.compareTo(min) < 0 || value.compareTo(max) > 0 ? null : value;
		}
	}

	public static class ConfigValue<T> implements Supplier<T> {
		private final T defaultValue;
		private final Function<String, T> parser;
		private T loaded;

		ConfigValue(T defaultValue, Function<String, T> parser) {
			this.defaultValue = defaultValue;
			this.parser = parser;
		}

		private void read(String text) {
			try {
				loaded = parser.apply(text);
			} catch (NumberFormatException exception) {
				loaded = null;
			}
		}

		/**
		 * Before any load this gives the default value, whereas NeoForge throws when a value is
		 * read before its config has loaded.
		 */
		@Override
		public T get() {
			return loaded != null ? loaded : defaultValue;
		}
	}

	public static class LongValue extends ConfigValue<Long> {
		LongValue(long defaultValue, Function<String, Long> parser) {
			super(defaultValue, parser);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		IntValue(int defaultValue, Function<String, Integer> parser) {
			super(defaultValue, parser);
		}
	}
}
