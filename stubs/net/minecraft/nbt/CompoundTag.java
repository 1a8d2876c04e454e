// Stand-in for Minecraft's CompoundTag: named values, read back with the game's defaults.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public void put(String key, CompoundTag tag) {
		values.put(key, tag);
	}

	/**
	 * A null value is stored here and read back by getString as an empty string, whereas the
	 * game's StringTag.valueOf rejects null.
	 */
	public void putString(String key, String value) {
		values.put(key, value);
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, (byte) (value ? 1 : 0));
	}

	public String getString(String key) {
		return values.get(key) instanceof String value ? value : "";
	}

	public int getInt(String key) {
		return values.get(key) instanceof Number value ? value.intValue() : 0;
	}

	public long getLong(String key) {
		return values.get(key) instanceof Number value ? value.longValue() : 0L;
	}

	public boolean getBoolean(String key) {
		return values.get(key) instanceof Number value && value.byteValue() != 0;
	}

	public CompoundTag getCompound(String key) {
		return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
	}

	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
		return copy;
	}
}
