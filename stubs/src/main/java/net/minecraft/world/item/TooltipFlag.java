// Stand-in for Minecraft's tooltip flag (normal or advanced).
package net.minecraft.world.item;

public interface TooltipFlag {
}
