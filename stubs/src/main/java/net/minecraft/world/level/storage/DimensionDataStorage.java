// Stand-in for Minecraft's saved data storage, saving to an in-memory world save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new HashMap<>();
    private final Map<String, CompoundTag> worldSave;
    private final HolderLookup.Provider lookup;

    public DimensionDataStorage(Map<String, CompoundTag> worldSave, HolderLookup.Provider lookup) {
        this.worldSave = worldSave;
        this.lookup = lookup;
    }

    /** Loads the named data from the world save through the factory, or builds it new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // No data fixing is applied to the loaded tag, unlike Minecraft.
        return (T) loaded.computeIfAbsent(name, key -> worldSave.containsKey(key)
                ? factory.deserializer().apply(worldSave.get(key), lookup)
                : factory.constructor().get());
    }

    /** Writes each dirty saved data's tag to the world save. */
    public void save() {
        loaded.forEach((name, data) -> {
            if (data.isDirty()) {
                // Writes into the in-memory map instead of a file in the world's data folder.
                worldSave.put(name, data.save(new CompoundTag(), lookup));
                data.setDirty(false);
            }
        });
    }
}
