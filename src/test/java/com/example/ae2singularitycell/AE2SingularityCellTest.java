/*
 * Boots the shared host and checks what loading the mod leaves behind: both items registered under
 * their ids, the functional-blocks tab holding the cell and then the pad, every other built tab
 * empty, and a cell stack claimed by the handler that yields SingularityMEStorage.
 */
package com.example.ae2singularitycell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import appeng.api.storage.StorageCells;

import example.ExampleHost;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class AE2SingularityCellTest {
    @Test
    void loadingRegistersBothItemsInTheFunctionalTabAndTheCellHandler() throws Exception {
        ExampleHost host = ExampleHost.boot();
        SingularityCellItem cell = ModRegistry.SINGULARITY_CELL_ITEM.get();
        GuidePadItem pad = ModRegistry.GUIDE_PAD_ITEM.get();
        assertEquals(cell, BuiltInRegistries.ITEM.get(ResourceLocation.parse("ae2singularitycell:singularity_cell")));
        assertEquals(pad, BuiltInRegistries.ITEM.get(ResourceLocation.parse("ae2singularitycell:guide_pad")));

        // Lists compare in order, so the cell must be accepted before the pad, and any item in
        // another tab fails the test.
        host.creativeTabs.forEach((tab, items) ->
                assertEquals(tab == CreativeModeTabs.FUNCTIONAL_BLOCKS ? List.of(cell, pad) : List.of(), items));
        assertInstanceOf(SingularityCellHandler.SingularityMEStorage.class,
                StorageCells.getCellInventory(new ItemStack(cell), null));
    }
}
