// Stand-in for Minecraft's fluid; fluids are told apart by their registry id.
package net.minecraft.world.level.material;

/**
 * Has no members, unlike Minecraft's Fluid.
 */
public class Fluid {
}
