// Stand-in for Minecraft's defaulted registry: maps ids to values and back; an unknown id gives
// the value registered under the default id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();
    private final ResourceLocation defaultId;

    public Registry(String defaultPath) {
        this.defaultId = ResourceLocation.fromNamespaceAndPath("minecraft", defaultPath);
    }

    public <V extends T> V register(String path, V value) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public T get(ResourceLocation id) {
        return byId.getOrDefault(id, byId.get(defaultId));
    }
}
