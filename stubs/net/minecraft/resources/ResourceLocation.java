// Stand-in for Minecraft's ResourceLocation: a namespaced id, checked with the game's character rules.
package net.minecraft.resources;

public final class ResourceLocation implements Comparable<ResourceLocation> {
	private final String namespace;
	private final String path;

	private ResourceLocation(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
		ResourceLocation location = tryBuild(namespace, path);
		if (location == null) {
			// An invalid id throws IllegalArgumentException here, while the game throws
			// ResourceLocationException, which is a RuntimeException but not an
			// IllegalArgumentException.
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
		}
		return location;
	}

	public static ResourceLocation withDefaultNamespace(String path) {
		return fromNamespaceAndPath("minecraft", path);
	}

	public static ResourceLocation tryBuild(String namespace, String path) {
		return valid(namespace, false) && valid(path, true) ? new ResourceLocation(namespace, path) : null;
	}

	public static ResourceLocation tryParse(String id) {
		int colon = id.indexOf(':');
		if (colon < 0) {
			return tryBuild("minecraft", id);
		}
		return tryBuild(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
	}

	private static boolean valid(String text, boolean path) {
		for (int index = 0; index < text.length(); index++) {
			char c = text.charAt(index);
			if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || path && c == '/')) {
				return false;
			}
		}
		return true;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}

	@Override
	public int compareTo(ResourceLocation other) {
		int result = path.compareTo(other.path);
		return result != 0 ? result : namespace.compareTo(other.namespace);
	}
}
