// Stand-in for Minecraft's item constants: only air, the item registry's default.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
}
