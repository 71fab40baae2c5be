/*
 * Drives a singularity cell through the AE2 cell API that the handler registers. It covers insert
 * and extract under SIMULATE and MODULATE, the status, the save-provider calls, the totals
 * mirrored into the stack's custom data, the records surviving a server restart, the item and type
 * limits, and the loading of an older save layout. Every test starts from a fresh cell stack on a
 * fresh server. saves counts each saveChanges call made through the provider that drive() passes.
 */
package com.example.ae2singularitycell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.StorageCell;

import example.ExampleHost;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SingularityCellHandlerTest {
    private ExampleHost host;
    private AEKey water;
    private ItemStack cell;
    /**
     * JUnit creates a new instance for each test, so this count starts at 0 every time.
     */
    private int saves;

    @BeforeEach
    void startServer() throws Exception {
        host = ExampleHost.boot();
        host.startServer();
        cell = new ItemStack(ModRegistry.SINGULARITY_CELL_ITEM.get());
        water = AEFluidKey.of(BuiltInRegistries.FLUID.get(ResourceLocation.parse("water")));
    }

    /** An item key for id, told apart by a "Variant" custom data value when variant is not null. */
    static AEItemKey item(String id, Integer variant) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
        // Keys that differ only in Variant must count as separate types; the limit test uses this
        // to make 127 types out of stone.
        if (variant != null) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("Variant", variant);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        return AEItemKey.of(stack);
    }

    private StorageCell drive() {
        // Each call asks the registry for a new StorageCell on the same stack. A later drive()
        // sees earlier inserts only if the records live outside the returned object.
        return StorageCells.getCellInventory(cell, () -> saves++);
    }

    @Test
    void aDriveStoresItemsAndFluidsThatOutliveARestart() {
        AEKey stone = item("stone", null);
        AEKey namedStone = item("stone", 1);
        StorageCell storage = drive();
        // A simulated insert reports what would fit but changes nothing: the status stays EMPTY
        // and the provider is not told.
        assertEquals(64, storage.insert(stone, 64, Actionable.SIMULATE, null));
        assertEquals(CellState.EMPTY, storage.getStatus());
        assertEquals(0, saves);

        assertEquals(64, storage.insert(stone, 64, Actionable.MODULATE, null));
        assertEquals(5, storage.insert(namedStone, 5, Actionable.MODULATE, null));
        assertEquals(3000, storage.insert(water, 3000, Actionable.MODULATE, null));
        assertEquals(40, storage.extract(stone, 40, Actionable.MODULATE, null));
        assertEquals(1000, storage.extract(water, 1000, Actionable.SIMULATE, null));
        // Four MODULATE calls give four saves; the simulated extract triggers none.
        assertEquals(4, saves);
        assertEquals(CellState.NOT_EMPTY, storage.getStatus());
        CompoundTag mirrored = cell.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Items stored come to 64 + 5 − 40 = 29. Fluids are counted apart at 3000 mB. The types
        // are stone, named stone and water, 3 in all.
        assertEquals(29, mirrored.getLong("CurrentStored"));
        assertEquals(3000, mirrored.getLong("CurrentStoredFluids"));
        assertEquals(3, mirrored.getInt("CurrentTypes"));

        // Stopping saves the world into worldSave and the new server loads from it, so the listing
        // below shows only what was saved.
        host.stopServer();
        host.startServer();
        KeyCounter listed = new KeyCounter();
        drive().getAvailableStacks(listed);
        // Stone is 64 − 40 = 24, named stone 5, and water 3000 mB.
        assertEquals(Map.of(stone, 24L, namedStone, 5L, water, 3000L), listed);
    }

    @Test
    void limitsTakeOnlyWhatFitsAndTypesFullComesBeforeFull() {
        StorageCell storage = drive();
        assertEquals(255_990, storage.insert(item("stone", null), 255_990, Actionable.MODULATE, null));
        // 255,990 stone leaves 10 of the 256,000 items free, so only 10 of the 64 diamonds fit and
        // the cell is FULL.
        assertEquals(10, storage.insert(item("diamond", null), 64, Actionable.MODULATE, null));
        assertEquals(CellState.FULL, storage.getStatus());

        // A new stack gives a new empty record, so the type test starts from nothing.
        cell = new ItemStack(ModRegistry.SINGULARITY_CELL_ITEM.get());
        storage = drive();
        // 127 stone variants plus the water make 128 types, the limit, with fluids and items
        // counted together.
        for (int variant = 0; variant < 127; variant++) {
            storage.insert(item("stone", variant), 1, Actionable.MODULATE, null);
        }
        storage.insert(water, 1, Actionable.MODULATE, null);
        // Once all 128 types are used, a new key takes nothing, whether it is an item or a fluid.
        assertEquals(0, storage.insert(item("diamond", null), 1, Actionable.MODULATE, null));
        assertEquals(0, storage.insert(AEFluidKey.of(BuiltInRegistries.FLUID.get(ResourceLocation.parse("lava"))), 1, Actionable.MODULATE, null));
        // An existing type still takes items up to capacity: 256,000 − 127 = 255,873 of the
        // 300,000 offered, so here the 1 mB of water uses none of the item capacity.
        assertEquals(255_873, storage.insert(item("stone", 0), 300_000, Actionable.MODULATE, null));
        // Items are now at capacity too, yet the status is TYPES_FULL, because types-full is
        // checked before full.
        assertEquals(CellState.TYPES_FULL, storage.getStatus());
    }

    @Test
    void theOlderItemsCompoundFormLoadsWithoutItemsNoLongerRegistered() {
        // Creating the UUID first lets the hand-written record's Id match this cell.
        UUID id = SingularityCellItem.getOrCreateUUID(cell);
        CompoundTag items = new CompoundTag();
        items.putLong("minecraft:diamond", 7);
        // This id is not in the registry, so loading must drop it instead of failing; only the 7
        // diamonds remain.
        items.putLong("removedmod:gear", 3);
        CompoundTag cellTag = new CompoundTag();
        cellTag.putUUID("Id", id);
        cellTag.putLong("MaxItems", 256_000);
        cellTag.putInt("MaxTypes", 128);
        cellTag.put("Items", items);
        ListTag cells = new ListTag();
        cells.add(cellTag);
        CompoundTag save = new CompoundTag();
        save.put("Cells", cells);
        // Stored under the saved-data name before startServer, which hands worldSave to the new
        // server.
        host.worldSave.put("ae2singularitycell_storage", save);
        host.startServer();

        KeyCounter listed = new KeyCounter();
        drive().getAvailableStacks(listed);
        assertEquals(Map.of(item("diamond", null), 7L), listed);
        host.stopServer();
    }
}
