// Stand-in for Minecraft's built-in registries; the host fills them.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;

public class BuiltInRegistries {
    /**
     * Default air has no id here.
     */
    public static final Registry<Item> ITEM = new Registry<>(Items.AIR);
    public static final Registry<Fluid> FLUID = new Registry<>();
}
