// Stand-in for Minecraft's GsonHelper: typed JSON field reads that fail with JsonSyntaxException.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
	public static JsonObject convertToJsonObject(JsonElement json, String name) {
		return check(json, json.isJsonObject(), name, "JsonObject").getAsJsonObject();
	}

	public static JsonObject getAsJsonObject(JsonObject json, String key) {
		return convertToJsonObject(member(json, key, "JsonObject"), key);
	}

	/** Any primitive reads as a string, as in the game. */
	public static String getAsString(JsonObject json, String key) {
		JsonElement element = member(json, key, "string");
		return check(element, element.isJsonPrimitive(), key, "string").getAsString();
	}

	public static String getAsString(JsonObject json, String key, String fallback) {
		return json.has(key) ? getAsString(json, key) : fallback;
	}

	public static boolean getAsBoolean(JsonObject json, String key, boolean fallback) {
		return json.has(key) ? check(json.get(key), json.get(key).isJsonPrimitive(), key, "Boolean").getAsBoolean() : fallback;
	}

	public static int getAsInt(JsonObject json, String key) {
		return number(json, key, "Int").intValue();
	}

	public static int getAsInt(JsonObject json, String key, int fallback) {
		return json.has(key) ? getAsInt(json, key) : fallback;
	}

	public static long getAsLong(JsonObject json, String key) {
		return number(json, key, "Long").longValue();
	}

	public static double getAsDouble(JsonObject json, String key) {
		return number(json, key, "Double").doubleValue();
	}

	private static JsonElement member(JsonObject json, String key, String type) {
		if (!json.has(key)) {
			throw new JsonSyntaxException("Missing " + key + ", expected to find a " + type);
		}
		return json.get(key);
	}

	private static Number number(JsonObject json, String key, String type) {
		JsonElement element = member(json, key, type);
		return check(element, element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber(), key, type).getAsNumber();
	}

	private static JsonElement check(JsonElement element, boolean expected, String key, String type) {
		if (!expected) {
			// The message shows the element's JSON text, where the game names the element's JSON
			// type instead, such as an array or a number.
			throw new JsonSyntaxException("Expected " + key + " to be a " + type + ", was " + element);
		}
		return element;
	}
}
