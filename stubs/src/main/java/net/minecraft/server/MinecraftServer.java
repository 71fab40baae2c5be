// Stand-in for Minecraft's integrated server: an overworld over a world save kept in memory.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private final ServerLevel overworld;

    public MinecraftServer(Map<String, CompoundTag> worldSave) {
        overworld = new ServerLevel(this, worldSave);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    /** Saves the world: each dirty saved data writes its tag to the world save. */
    public void saveEverything() {
        // Only saved data is written here; Minecraft also saves players, chunks and levels.
        overworld.getDataStorage().save();
    }
}
