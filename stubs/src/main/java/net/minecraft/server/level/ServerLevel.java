// Stand-in for Minecraft's server level: its server and saved data; particles and sounds are not played.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Map<String, CompoundTag> worldSave) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(worldSave, server.registryAccess());
    }

    public MinecraftServer getServer() {
        return server;
    }

    public HolderLookup.Provider registryAccess() {
        return server.registryAccess();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public int sendParticles(String type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Always 0 here; Minecraft returns how many players were sent the particles.
        return 0;
    }

    public void playSound(Player player, BlockPos pos, String sound, SoundSource source, float volume, float pitch) {
    }
}
