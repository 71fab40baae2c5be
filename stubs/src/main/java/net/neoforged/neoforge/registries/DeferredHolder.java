// Stand-in for NeoForge's holder of a registry entry, answering only once the entry is registered.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    void bind(Object value) {
        this.value = (T) value;
    }

    public T get() {
        if (value == null) {
            // NeoForge's holder throws NullPointerException for an unbound value, not
            // IllegalStateException.
            throw new IllegalStateException("Registry entry not present: " + id);
        }
        return value;
    }
}
