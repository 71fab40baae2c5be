/*
 * Defines the singularity cell item and keeps its stack data ready for display. The first time
 * getOrCreateUUID runs, a stack gets a UUID plus default capacities in its custom data, and that
 * id keys the server-side CellStorage record. While the item sits in an inventory on the server,
 * inventoryTick copies capacities, totals and the eight largest entries from that record into the
 * tag every 20 game ticks. getTooltipImage turns the saved top-entry list back into AE2 stacks for
 * the tooltip image. appendHoverText builds the text lines from the tag and replaces them with
 * live record values when a server is reachable.
 */
package com.example.ae2singularitycell;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.items.storage.StorageCellTooltipComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class SingularityCellItem extends Item {

    public SingularityCellItem() {
        // Each stack holds one item, so one stack's UUID never stands for several cells at once.
        super(new Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant());
    }

    /**
     * Returns the stored CellId. On first use it instead generates a random id and writes it
     * together with starting capacities, zero consumption counters and a false NullProtocol flag.
     * The defaults are written only when the id is created, so this method never resets an
     * existing stack's values.
     */
    public static UUID getOrCreateUUID(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.hasUUID("CellId")) {
            UUID id = UUID.randomUUID();
            tag.putUUID("CellId", id);
            // Default starting capacities: 256K items / 128 types
            tag.putLong("MaxItems", 256000L);
            tag.putInt("MaxTypes", 128);
            tag.putInt("CellsConsumed", 0);
            tag.putInt("SingularitiesConsumed", 0);
            tag.putBoolean("NullProtocol", false);

            // This is the only path that changes the stack; reading an existing id leaves the
            // component untouched.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            return id;
        }
        return tag.getUUID("CellId");
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotIndex, boolean isSelected) {
        // Runs only on server levels, where SingularityStorageData can be reached.
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Update visual tags every ~1 second
        if (level.getGameTime() % 20 == 0) {
            // Each refresh rebuilds the tag from the record, so counts changed through a drive
            // show up within 20 ticks even though this stack was not touched.
            UUID id = getOrCreateUUID(stack);
            SingularityStorageData data = SingularityStorageData.get(serverLevel);
            SingularityStorageData.CellStorage storage = data.getOrCreate(id);

            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            tag.putLong("MaxItems", storage.maxItems);
            tag.putInt("MaxTypes", storage.maxTypes);
            tag.putInt("CellsConsumed", storage.cellsConsumed);
            tag.putInt("SingularitiesConsumed", storage.singularitiesConsumed);
            // NullProtocol counts as active if the stored flag is set or once 10 singularities
            // have been consumed. For example, 9 consumed with the flag false stays inactive, and
            // 10 turns it on.
            tag.putBoolean("NullProtocol", storage.nullProtocol || (storage.singularitiesConsumed >= 10));
            tag.putLong("CurrentStored", storage.getTotalItemCount());
            tag.putLong("CurrentStoredFluids", storage.getTotalFluidAmount());
            tag.putInt("CurrentTypes", storage.getTotalTypes());

            // Compile top items and fluids
            List<EntryWrapper> allEntries = new ArrayList<>();
            // Items and fluids go into one list so the ranking mixes both kinds. An item entry
            // carries its stack and a null fluid id; a fluid entry carries an empty stack and its
            // id.
            for (Map.Entry<SingularityStorageData.ItemKey, Long> entry : storage.storedItems.entrySet()) {
                allEntries.add(new EntryWrapper(entry.getKey().getStack(), null, entry.getValue(), false));
            }
            for (Map.Entry<ResourceLocation, Long> entry : storage.storedFluids.entrySet()) {
                allEntries.add(new EntryWrapper(ItemStack.EMPTY, entry.getKey(), entry.getValue(), true));
            }

            // Sort descending by stored amount
            allEntries.sort(Comparator.<EntryWrapper>comparingLong(s -> s.amount).reversed());

            // The sort is stable, so entries with equal amounts keep insertion order, with items
            // ahead of fluids.
            ListTag topStacksList = new ListTag();
            // At most 8 entries are kept. For example, 3 item types and 10 fluids give 13 entries,
            // and only the 8 largest are written.
            int limit = Math.min(8, allEntries.size());
            for (int i = 0; i < limit; i++) {
                EntryWrapper topEntry = allEntries.get(i);
                CompoundTag stackTag = new CompoundTag();
                // Fluids are saved as an id string, and items as a full stack compound built with
                // the level's registry access. getTooltipImage reads back exactly these keys: id,
                // item, amount and fluid.
                if (topEntry.isFluid) {
                    stackTag.putString("id", topEntry.fluidId.toString());
                } else {
                    stackTag.put("item", topEntry.stack.save(serverLevel.registryAccess()));
                }
                stackTag.putLong("amount", topEntry.amount);
                stackTag.putBoolean("fluid", topEntry.isFluid);
                topStacksList.add(stackTag);
            }
            // The whole list is replaced on each refresh, so entries that dropped out of the top
            // eight disappear from the tag.
            tag.put("TopStacks", topStacksList);

            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    /**
     * Holder used only to rank items and fluids together before TopStacks is written.
     */
    private static class EntryWrapper {
        final ItemStack stack;
        final ResourceLocation fluidId;
        final long amount;
        final boolean isFluid;

        EntryWrapper(ItemStack stack, ResourceLocation fluidId, long amount, boolean isFluid) {
            this.stack = stack;
            this.fluidId = fluidId;
            this.amount = amount;
            this.isFluid = isFluid;
        }
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A missing or differently typed TopStacks shows no image.
        if (!tag.contains("TopStacks", ListTag.TAG_LIST)) {
            return Optional.empty();
        }

        // A list of any other element type reads as empty and shows no image.
        ListTag topStacksList = tag.getList("TopStacks", CompoundTag.TAG_COMPOUND);
        if (topStacksList.isEmpty()) {
            return Optional.empty();
        }

        List<GenericStack> entries = new ArrayList<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Item entries need registry access to be decoded. Without a running server only fluid
        // entries can appear, so a list holding only items then yields no image.
        HolderLookup.Provider lookup = server != null ? server.registryAccess() : null;

        for (int i = 0; i < topStacksList.size(); i++) {
            CompoundTag topTag = topStacksList.getCompound(i);
            long amount = topTag.getLong("amount");
            boolean isFluid = topTag.getBoolean("fluid");

            if (isFluid) {
                // A fluid id for which the registry lookup returns null is dropped instead of
                // shown.
                ResourceLocation id = ResourceLocation.parse(topTag.getString("id"));
                Fluid fluid = BuiltInRegistries.FLUID.get(id);
                if (fluid != null) {
                    entries.add(new GenericStack(AEFluidKey.of(fluid), amount));
                }
            } else if (lookup != null && topTag.contains("item", CompoundTag.TAG_COMPOUND)) {
                ItemStack itemStack = ItemStack.parseOptional(lookup, topTag.getCompound("item"));
                // Stacks that decode as empty are dropped, so only real items reach the tooltip
                // component.
                if (!itemStack.isEmpty()) {
                    entries.add(new GenericStack(AEItemKey.of(itemStack), amount));
                }
            }
        }

        // Every entry may have been dropped above, in which case no image is shown rather than an
        // empty one.
        if (entries.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(new StorageCellTooltipComponent(List.of(), entries, true, false));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Each value falls back first to the tag and then to a built-in default that matches the
        // starting capacities set by getOrCreateUUID.
        long maxItems = tag.contains("MaxItems") ? tag.getLong("MaxItems") : 256000L;
        int maxTypes = tag.contains("MaxTypes") ? tag.getInt("MaxTypes") : 128;
        // The consumed count falls back to a DisksConsumed key when CellsConsumed is absent, then
        // to 0.
        int cellsConsumed = tag.contains("CellsConsumed") ? tag.getInt("CellsConsumed") : (tag.contains("DisksConsumed") ? tag.getInt("DisksConsumed") : 0);
        int singularitiesConsumed = tag.contains("SingularitiesConsumed") ? tag.getInt("SingularitiesConsumed") : 0;
        boolean nullProtocol = tag.getBoolean("NullProtocol") || (singularitiesConsumed >= 10);

        long storedItems = tag.contains("CurrentStored") ? tag.getLong("CurrentStored") : 0L;
        long storedFluids = tag.contains("CurrentStoredFluids") ? tag.getLong("CurrentStoredFluids") : 0L;
        int typesUsed = tag.contains("CurrentTypes") ? tag.getInt("CurrentTypes") : 0;

        // Server-side accurate query (if available)
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            try {
                // When a server is reachable, the live record overrides every tag value, and
                // getOrCreateUUID here may write an id onto a stack that has none. Any failure is
                // swallowed, and the tag values read above are shown instead.
                UUID id = getOrCreateUUID(stack);
                SingularityStorageData data = SingularityStorageData.get(server.overworld());
                SingularityStorageData.CellStorage storage = data.getOrCreate(id);
                maxItems = storage.maxItems;
                maxTypes = storage.maxTypes;
                cellsConsumed = storage.cellsConsumed;
                singularitiesConsumed = storage.singularitiesConsumed;
                nullProtocol = storage.nullProtocol || (singularitiesConsumed >= 10);
                storedItems = storage.getTotalItemCount();
                storedFluids = storage.getTotalFluidAmount();
                typesUsed = storage.getTotalTypes();
            } catch (Throwable ignored) {}
        }

        tooltip.add(Component.literal("AE2 Singularity Storage").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(Component.literal(""));

        tooltip.add(Component.literal("• Item Capacity: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.format("%,d Items", maxItems)).withStyle(ChatFormatting.GOLD)));
        tooltip.add(Component.literal("• Stored Items: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.format("%,d", storedItems)).withStyle(ChatFormatting.YELLOW)));
        
        if (storedFluids > 0) {
            // Buckets use integer division, so 1500 mB shows as 1 B; the line appears only when
            // some fluid is stored.
            long fluidBuckets = storedFluids / 1000L;
            tooltip.add(Component.literal("• Stored Fluids: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(String.format("%,d mB (%,d B)", storedFluids, fluidBuckets)).withStyle(ChatFormatting.AQUA)));
        }

        tooltip.add(Component.literal("• Types: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(typesUsed + " of " + maxTypes + " Used").withStyle(ChatFormatting.AQUA)));

        tooltip.add(Component.literal("• Consumed Cells: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.valueOf(cellsConsumed)).withStyle(ChatFormatting.GREEN)));
        
        tooltip.add(Component.literal(""));
        // The hardcap figure is fixed text, not read from the record or the tag.
        tooltip.add(Component.literal("• Type Hardcap: ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("32,768 Types (Max Limit)").withStyle(ChatFormatting.DARK_AQUA)));
        tooltip.add(Component.literal(""));
        // Without the protocol, the line shows progress toward the 10-singularity threshold, for
        // example [4/10 Singularities].
        if (nullProtocol) {
            tooltip.add(Component.literal("§b§oNullProtocol: ACTIVE // Void-touched. Spatial thresholds shattered."));
        } else {
            tooltip.add(Component.literal("§b§oNullProtocol: SEARCHING DIRECTORY... §8[" + singularitiesConsumed + "/10 Singularities]"));
            tooltip.add(Component.literal("§8§oConstructs exceeding 2048K fracture without protocol authorization."));
        }
        tooltip.add(Component.literal(""));
        tooltip.add(Component.literal("§5§oThe singularity core devours consumed storage cells whole - assimilating all stored matter and fluids into its endless void."));
        tooltip.add(Component.literal("Drop near AE2 Storage Cells or Singularities to consume!").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(Component.literal("Compatible with ME Drives").withStyle(ChatFormatting.DARK_AQUA));

        // The super call comes last, so any lines it adds appear after the cell's own.
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
