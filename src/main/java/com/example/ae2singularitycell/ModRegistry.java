/*
 * Holds the mod's item registry: a deferred register under ae2singularitycell with two entries,
 * the singularity cell and the guide pad. Their holders resolve with get() only after
 * registration. register attaches the register to the mod bus, which the mod constructor does
 * first.
 */
package com.example.ae2singularitycell;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRegistry {
    public static final String MODID = "ae2singularitycell";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MODID);

    public static final DeferredHolder<Item, SingularityCellItem> SINGULARITY_CELL_ITEM =
            ITEMS.register("singularity_cell", SingularityCellItem::new);
    public static final DeferredHolder<Item, GuidePadItem> GUIDE_PAD_ITEM =
            ITEMS.register("guide_pad", GuidePadItem::new);

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
