/*
 * Exposes the singularity cell item to AE2 as a storage cell whose contents live outside the
 * stack. Each cell stack carries a UUID, and SingularityMEStorage resolves it through
 * SingularityStorageData on the overworld to a CellStorage record. Every insert, extract, status
 * and listing call fetches that record again from the running server, so no instance caches it,
 * and with no server every operation reports empty or zero. Successful modulating changes copy the
 * totals back onto the stack's custom data and ask the save provider to persist.
 */
package com.example.ae2singularitycell;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class SingularityCellHandler implements ICellHandler {

    @Override
    public boolean isCell(ItemStack stack) {
        return stack.is(ModRegistry.SINGULARITY_CELL_ITEM.get());
    }

    @Override
    public StorageCell getCellInventory(ItemStack stack, ISaveProvider saveProvider) {
        // A new wrapper per call holds only the stack and provider, because all state is looked up
        // again through getStorage.
        return new SingularityMEStorage(stack, saveProvider);
    }

    public static class SingularityMEStorage implements StorageCell {

        private final ItemStack stack;
        private final ISaveProvider saveProvider;

        public SingularityMEStorage(ItemStack stack, ISaveProvider saveProvider) {
            this.stack = stack;
            this.saveProvider = saveProvider;
        }

        /**
         * Resolves the backing record on each call and returns null when no server is running.
         * Otherwise it uses the overworld's data, keyed by the stack's UUID. For a stack seen for
         * the first time, getOrCreateUUID may assign a new id and default capacities, and
         * getOrCreate then yields the record for it.
         */
        private SingularityStorageData.CellStorage getStorage() {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return null;
            ServerLevel level = server.overworld();
            UUID cellId = SingularityCellItem.getOrCreateUUID(stack);
            SingularityStorageData data = SingularityStorageData.get(level);
            return data.getOrCreate(cellId);
        }

        /**
         * Copies current totals and capacities into the stack's custom data by editing a copied
         * tag and setting a new component, so keys already on the stack, such as CellId, are kept.
         */
        private void syncTag(SingularityStorageData.CellStorage storage) {
            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            tag.putLong("CurrentStored", storage.getTotalItemCount());
            tag.putLong("CurrentStoredFluids", storage.getTotalFluidAmount());
            tag.putInt("CurrentTypes", storage.getTotalTypes());
            tag.putLong("MaxItems", storage.maxItems);
            tag.putInt("MaxTypes", storage.maxTypes);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }

        @Override
        public CellState getStatus() {
            // The checks run in order, so a cell at its type cap reports TYPES_FULL even with item
            // room left. With maxTypes 128 and 128 types stored, the second test returns before
            // the item count is looked at. FULL compares only the item total, not the fluid total.
            SingularityStorageData.CellStorage storage = getStorage();
            if (storage == null || (storage.getTotalItemCount() == 0 && storage.getTotalFluidAmount() == 0)) {
                return CellState.EMPTY;
            }
            if (storage.getTotalTypes() >= storage.maxTypes) {
                return CellState.TYPES_FULL;
            }
            if (storage.getTotalItemCount() >= storage.maxItems) {
                return CellState.FULL;
            }
            return CellState.NOT_EMPTY;
        }

        @Override
        public double getIdleDrain() {
            return 1.0D;
        }

        /**
         * Called only after a modulating change. It syncs the stack tag first, then asks the host
         * to save; a null provider just skips the save request.
         */
        private void markChanged(SingularityStorageData.CellStorage storage) {
            syncTag(storage);
            if (saveProvider != null) {
                saveProvider.saveChanges();
            }
        }

        @Override
        public void persist() {
            // Only refreshes the stack's mirrored tag; the record itself is held by
            // SingularityStorageData.
            SingularityStorageData.CellStorage storage = getStorage();
            if (storage != null) {
                syncTag(storage);
            }
        }

        @Override
        public Component getDescription() {
            return Component.literal("AE2 Singularity Storage");
        }

        @Override
        public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
            SingularityStorageData.CellStorage storage = getStorage();
            // A request for zero or a negative amount, or one made with no server, accepts
            // nothing.
            if (storage == null || amount <= 0) return 0;

            if (what instanceof AEItemKey itemKey) {
                ItemStack stackToInsert = itemKey.toStack();
                // Room is the item cap minus the item total. For example, maxItems 256000 with
                // 255990 stored and 64 offered gives toInsert 10.
                long spaceLeft = storage.maxItems - storage.getTotalItemCount();
                long toInsert = Math.min(spaceLeft, amount);

                if (toInsert <= 0) return 0;

                // Check type slots if unique
                if (storage.getItemCount(stackToInsert) <= 0 && storage.getTotalTypes() >= storage.maxTypes) {
                    return 0;
                }

                // In SIMULATE mode the same amount is returned but nothing is stored, so the
                // caller learns how much would fit.
                if (mode == Actionable.MODULATE) {
                    storage.addItem(stackToInsert, toInsert);
                    markChanged(storage);
                }
                return toInsert;
            } else if (what instanceof AEFluidKey fluidKey) {
                ResourceLocation fluidId = BuiltInRegistries.FLUID.getKey(fluidKey.getFluid());
                // Convert maxItems to equivalent fluid volume cap (maxItems * 1000L mB)
                long spaceLeft = (storage.maxItems * 1000L) - storage.getTotalFluidAmount();
                // With maxItems 256000 the fluid cap is 256,000,000 mB, so offering 5000 mB with
                // 255,999,000 mB stored inserts 1000.
                long toInsert = Math.min(spaceLeft, amount);

                if (toInsert <= 0) return 0;

                // A fluid id not yet in storedFluids needs a free slot under the same type limit
                // that items use.
                if (!storage.storedFluids.containsKey(fluidId) && storage.getTotalTypes() >= storage.maxTypes) {
                    return 0;
                }

                if (mode == Actionable.MODULATE) {
                    storage.addFluid(fluidId, toInsert);
                    markChanged(storage);
                }
                return toInsert;
            }
            return 0;
        }

        @Override
        public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
            SingularityStorageData.CellStorage storage = getStorage();
            if (storage == null || amount <= 0) return 0;

            if (what instanceof AEItemKey itemKey) {
                ItemStack stackToExtract = itemKey.toStack();
                // Extraction is capped by what is stored of this exact key. For example, 40 stored
                // and 64 asked returns 40, and a key never stored returns 0 without changing
                // anything.
                long stored = storage.getItemCount(stackToExtract);
                long toExtract = Math.min(stored, amount);

                if (toExtract <= 0) return 0;

                if (mode == Actionable.MODULATE) {
                    storage.extractItem(stackToExtract, toExtract);
                    markChanged(storage);
                }
                return toExtract;
            } else if (what instanceof AEFluidKey fluidKey) {
                ResourceLocation fluidId = BuiltInRegistries.FLUID.getKey(fluidKey.getFluid());
                // Fluids are matched by registry id; an id never stored reads as 0 and extracts
                // nothing.
                long stored = storage.storedFluids.getOrDefault(fluidId, 0L);
                long toExtract = Math.min(stored, amount);

                if (toExtract <= 0) return 0;

                if (mode == Actionable.MODULATE) {
                    storage.extractFluid(fluidId, toExtract);
                    markChanged(storage);
                }
                return toExtract;
            }
            return 0;
        }

        @Override
        public void getAvailableStacks(KeyCounter out) {
            // Reports only keys with a positive amount, so zero entries left in either map are not
            // listed.
            SingularityStorageData.CellStorage storage = getStorage();
            if (storage == null) return;

            for (Map.Entry<SingularityStorageData.ItemKey, Long> entry : storage.storedItems.entrySet()) {
                if (entry.getValue() > 0) {
                    out.add(AEItemKey.of(entry.getKey().getStack()), entry.getValue());
                }
            }

            for (Map.Entry<ResourceLocation, Long> entry : storage.storedFluids.entrySet()) {
                if (entry.getValue() > 0) {
                    // A stored fluid id for which the registry lookup returns null is left out of
                    // the listing.
                    Fluid fluid = BuiltInRegistries.FLUID.get(entry.getKey());
                    if (fluid != null) {
                        out.add(AEFluidKey.of(fluid), entry.getValue());
                    }
                }
            }
        }
    }
}
