// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources;

import java.util.regex.Pattern;

public final class ResourceLocation {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (namespace == null || path == null || !NAMESPACE.matcher(namespace).matches() || !PATH.matcher(path).matches()) {
            // Throws IllegalArgumentException here; Minecraft throws its own
            // ResourceLocationException, which is not an IllegalArgumentException.
            throw new IllegalArgumentException("Invalid location " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation parse(String text) {
        int colon = text.indexOf(':');
        // A leading colon, as in ":stone", leaves an empty namespace and throws here; Minecraft
        // reads it as minecraft:stone.
        return colon < 0 ? withDefaultNamespace(text) : new ResourceLocation(text.substring(0, colon), text.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String text) {
        try {
            return text == null ? null : parse(text);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
