// Stand-in for Minecraft's registry: ids to values and back, with an optional default value as the item registry has.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final T defaultValue;

    public Registry() {
        this(null);
    }

    public Registry(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** Null for a value that is not registered. */
    public ResourceLocation getKey(T value) {
        // Null even when a default exists; Minecraft's defaulted item registry gives the default's
        // id instead.
        return byValue.get(value);
    }

    /** The default value (null if there is none) for an id that is not registered. */
    public T get(ResourceLocation id) {
        return byId.getOrDefault(id, defaultValue);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }
}
