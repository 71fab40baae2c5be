// Stand-in for Minecraft's blocks, with the ones the mod names.
package net.minecraft.world.level.block;

/**
 * These blocks are bare instances that are never registered, unlike Minecraft's.
 */
public class Blocks {
    public static final Block AIR = new Block();
    public static final Block REDSTONE_BLOCK = new Block();
    public static final Block CRYING_OBSIDIAN = new Block();
    public static final Block FIRE = new Block();
}
