// Stand-in for Minecraft's dropped item entity: its stack, lifetime and pick-up delay.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack;
    public boolean unlimitedLifetime;
    public int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        // No random starting motion here, unlike Minecraft's constructor.
        super(level, x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() {
        return stack;
    }

    public void setItem(ItemStack stack) {
        this.stack = stack;
    }

    public void setUnlimitedLifetime() {
        unlimitedLifetime = true;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }
}
