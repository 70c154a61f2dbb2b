// Stand-in for Minecraft's ResourceKey: an interned id within a registry, so keys compare with ==.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(String registry, ResourceLocation location) {
        // The registry is a plain name here, while the game takes a registry ResourceKey.
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry + "/" + location, k -> new ResourceKey<>(location));
    }
    public ResourceLocation m_135782_() { return location; }
    @Override public String toString() { return location.toString(); }
}
