// Stand-in for NeoForge's event that fills one creative tab; it keeps what the tab accepted.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    /**
     * A ResourceLocation here, where NeoForge's getTabKey gives a ResourceKey of the tab.
     */
    private final ResourceLocation tabKey;
    public final List<ItemLike> accepted = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceLocation tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceLocation getTabKey() {
        return tabKey;
    }

    public void accept(ItemLike item) {
        accepted.add(item);
    }
}
