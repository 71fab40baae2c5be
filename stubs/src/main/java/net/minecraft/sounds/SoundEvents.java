// Stand-in for Minecraft's sound events, with the one the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final String END_PORTAL_SPAWN = "minecraft:block.end_portal.spawn";
}
