// Stand-in for Minecraft's text colours and styles, with the ones the mod names.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, AQUA, YELLOW, GOLD, DARK_GREEN, DARK_GRAY, DARK_AQUA, DARK_PURPLE, LIGHT_PURPLE, BOLD, ITALIC
}
