// Stand-in for Minecraft's particle types, with the ones the mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final String FLASH = "minecraft:flash";
    public static final String REVERSE_PORTAL = "minecraft:reverse_portal";
}
