/*
 * Tests the singularity cell item's tooltip and the sync it does while held. The cell sits in the
 * client player's main hand, and host.tick() runs its inventoryTick on the server overworld. On
 * game ticks that are multiples of 20, it writes totals, the top stacks and the NullProtocol flag
 * into the stack's custom data. The tooltip is read while the server runs and again after it
 * stops, and both readings must match.
 */
package com.example.ae2singularitycell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;
import appeng.items.storage.StorageCellTooltipComponent;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SingularityCellItemTest {
    private ExampleHost host;
    private ItemStack cell;

    @BeforeEach
    void holdACell() throws Exception {
        host = ExampleHost.boot();
        host.startServer();
        cell = new ItemStack(ModRegistry.SINGULARITY_CELL_ITEM.get());
        host.client.player.setItemInHand(InteractionHand.MAIN_HAND, cell);
    }

    private CompoundTag customData() {
        return cell.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private List<String> tooltip() {
        List<Component> lines = new ArrayList<>();
        cell.getItem().appendHoverText(cell, null, lines, null);
        return lines.stream().map(Component::getString).toList();
    }

    /** Ticks until the game time is a multiple of 20, the tick on which the cell writes its custom data. */
    private void tickToSync() {
        // If the time is already a multiple of 20, a plain while would run no tick and so no
        // write; do-while always ticks at least once.
        do {
            host.tick();
        } while (host.server.overworld().getGameTime() % 20 != 0);
    }

    @Test
    void aHeldCellShowsItsTopStacksAndTotalsWithAndWithoutAServer() {
        StorageCell storage = StorageCells.getCellInventory(cell, null);
        // Four keys go in: stone 10, diamond 30, stone variant 1 at 20, and water at 5000 mB.
        storage.insert(SingularityCellHandlerTest.item("stone", null), 10, Actionable.MODULATE, null);
        storage.insert(SingularityCellHandlerTest.item("diamond", null), 30, Actionable.MODULATE, null);
        storage.insert(SingularityCellHandlerTest.item("stone", 1), 20, Actionable.MODULATE, null);
        AEFluidKey water = AEFluidKey.of(BuiltInRegistries.FLUID.get(ResourceLocation.parse("water")));
        storage.insert(water, 5000, Actionable.MODULATE, null);
        tickToSync();

        ListTag top = customData().getList("TopStacks", 10);
        // Type 10 is the compound tag. Top stacks are ordered by amount, largest first, with
        // fluids and items mixed: water 5000, diamond 30, variant stone 20, plain stone 10.
        assertEquals(List.of(5000L, 30L, 20L, 10L), top.stream().map(entry -> ((CompoundTag) entry).getLong("amount")).toList());
        assertEquals("minecraft:water", top.getCompound(0).getString("id"));
        List<String> live = tooltip();
        // Stored Items counts items only, 10 + 30 + 20 = 60. The 5,000 mB of water also reads as 5
        // B, and four keys make 4 types.
        assertTrue(live.containsAll(List.of("• Stored Items: 60", "• Stored Fluids: 5,000 mB (5 B)", "• Types: 4 of 128 Used")), live.toString());

        host.stopServer();
        // With the server stopped, the tooltip must still read exactly the same.
        assertEquals(live, tooltip());
        StorageCellTooltipComponent image = (StorageCellTooltipComponent) cell.getItem().getTooltipImage(cell).orElseThrow();
        assertEquals(List.of(new GenericStack(water, 5000)), image.content());
    }

    @Test
    void nullProtocolTurnsActiveAtTenSingularitiesAndOffTicksWriteNothing() {
        // The record is looked up by the cell's UUID in the overworld's saved data, so the fields
        // set here are the ones the tooltip shows.
        SingularityStorageData.CellStorage record = SingularityStorageData.get(host.server.overworld())
                .getOrCreate(SingularityCellItem.getOrCreateUUID(cell));
        record.singularitiesConsumed = 9;
        assertTrue(tooltip().contains("§b§oNullProtocol: SEARCHING DIRECTORY... §8[9/10 Singularities]"));
        // At 9 the tooltip shows SEARCHING with the count; at 10 it switches to ACTIVE, so 10 is
        // the threshold.
        record.singularitiesConsumed = 10;
        assertTrue(tooltip().contains("§b§oNullProtocol: ACTIVE // Void-touched. Spatial thresholds shattered."));

        tickToSync();
        CompoundTag synced = customData();
        assertTrue(synced.getBoolean("NullProtocol"));
        record.cellsConsumed = 4;
        // tickToSync ended on a multiple of 20, so this one tick lands off it, and the custom data
        // must stay as it was despite the record change.
        host.tick();
        assertEquals(synced, customData());
    }
}
