/*
 * Persists the storage contents of every singularity cell, keyed by cell UUID, as one world-wide
 * saved-data object. get() fetches or creates the shared instance, and getOrCreate() hands out a
 * CellStorage bound to it. Each CellStorage enforces byte-free limits (total item count, total
 * fluid amount, shared type count) and reports changes back through markDirty() so the parent is
 * written on the next save. load() and save() turn the map into a "Cells" list of compound tags.
 * load() also still reads an older per-id item layout, which save() then rewrites in the list
 * layout.
 */
package com.example.ae2singularitycell;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData 用来持久化所有单奇点存储物品
 */
public class SingularityStorageData extends SavedData {
    private static final String DATA_NAME = "ae2singularitycell_storage";
    /**
     * Insertion-ordered, so cells are written in the order they were first created or loaded.
     */
    private final Map<UUID, CellStorage> storages = new LinkedHashMap<>();

    /**
     * Always resolves against the overworld's data storage, so every dimension shares the same
     * instance and the same cell map.
     */
    public static SingularityStorageData get(ServerLevel level) {
        // New instances come from the no-arg constructor, existing files go through load(); no
        // data fixer type is supplied.
        Factory<SingularityStorageData> factory = new Factory<>(
                SingularityStorageData::new,
                SingularityStorageData::load,
                null);
        return level.getServer().overworld().getDataStorage().computeIfAbsent(factory, DATA_NAME);
    }

    public CellStorage getOrCreate(UUID cellId) {
        // 只要请求存储对象，就标记为脏数据以确保其被持久化
        setDirty();
        // The CellStorage gets this object as parent, so later edits through it call setDirty()
        // here.
        return storages.computeIfAbsent(cellId, key -> new CellStorage(this));
    }

    public static SingularityStorageData load(CompoundTag tag, HolderLookup.Provider lookup) {
        SingularityStorageData data = new SingularityStorageData();
        // A missing "Cells" key yields an empty list, giving an empty data object.
        ListTag cells = tag.getList("Cells", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < cells.size(); i++) {
            CompoundTag cellTag = cells.getCompound(i);
            UUID id = cellTag.getUUID("Id");
            CellStorage storage = new CellStorage(data);

            // 加载设置数据
            storage.maxItems = cellTag.getLong("MaxItems");
            storage.maxTypes = cellTag.getInt("MaxTypes");
            storage.cellsConsumed = cellTag.getInt("Consumed");
            storage.singularitiesConsumed = cellTag.getInt("Singularities");
            storage.nullProtocol = cellTag.getBoolean("NullProtocol");

            // 加载物品列表 (新格式)
            if (cellTag.contains("ItemsList", ListTag.TAG_LIST)) {
                ListTag itemsList = cellTag.getList("ItemsList", CompoundTag.TAG_COMPOUND);
                for (int j = 0; j < itemsList.size(); j++) {
                    CompoundTag itemEntry = itemsList.getCompound(j);
                    if (itemEntry.contains("Item", CompoundTag.TAG_COMPOUND)) {
                        CompoundTag stackTag = itemEntry.getCompound("Item");
                        // Entries whose item no longer parses come back empty and are dropped, as
                        // are non-positive amounts.
                        ItemStack stack = ItemStack.parseOptional(lookup, stackTag);
                        long amount = itemEntry.getLong("Amount");
                        if (!stack.isEmpty() && amount > 0) {
                            storage.storedItems.put(new ItemKey(stack), amount);
                        }
                    }
                }
            }
            // 兼容旧版格式
            else if (cellTag.contains("Items", CompoundTag.TAG_COMPOUND)) {
                CompoundTag items = cellTag.getCompound("Items");
                // Older layout: each key is an item id and its value the count; components are not
                // kept, so stacks are rebuilt bare.
                for (String key : items.getAllKeys()) {
                    try {
                        ResourceLocation loc = ResourceLocation.parse(key);
                        Item item = BuiltInRegistries.ITEM.get(loc);
                        // An id that is no longer registered gives air, which would store an empty key.
                        if (item != null && item != Items.AIR) {
                            long amount = items.getLong(key);
                            if (amount > 0) {
                                storage.storedItems.put(new ItemKey(new ItemStack(item)), amount);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }

            // 读取流体
            CompoundTag fluids = cellTag.getCompound("Fluids");
            for (String key : fluids.getAllKeys()) {
                try {
                    ResourceLocation loc = ResourceLocation.parse(key);
                    long amount = fluids.getLong(key);
                    storage.storedFluids.put(loc, amount);
                } catch (Throwable ignored) {
                }
            }

            data.storages.put(id, storage);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag cells = new ListTag();
        for (var entry : this.storages.entrySet()) {
            CompoundTag cellTag = new CompoundTag();
            cellTag.putUUID("Id", entry.getKey());

            // MaxItems 以 long 保存
            cellTag.putLong("MaxItems", entry.getValue().maxItems);
            cellTag.putInt("MaxTypes", entry.getValue().maxTypes);
            cellTag.putInt("Consumed", entry.getValue().cellsConsumed);
            cellTag.putInt("Singularities", entry.getValue().singularitiesConsumed);
            cellTag.putBoolean("NullProtocol", entry.getValue().nullProtocol);

            // 保存物品（使用包含物品和数量的结构）
            ListTag itemList = new ListTag();
            for (var itemEntry : entry.getValue().storedItems.entrySet()) {
                // Zero or negative counts are left out, so they vanish on the next load.
                if (itemEntry.getValue() <= 0) continue;
                CompoundTag itemTag = new CompoundTag();
                // The stored key stack has count 1; the real quantity lives only in "Amount".
                itemTag.put("Item", itemEntry.getKey().getStack().save(lookup));
                itemTag.putLong("Amount", itemEntry.getValue());
                itemList.add(itemTag);
            }
            // Always written in the list layout, so a cell loaded from the older "Items" layout is
            // converted the next time the world saves.
            cellTag.put("ItemsList", itemList);

            // 保存流体
            CompoundTag fluidTag = new CompoundTag();
            for (var fluidEntry : entry.getValue().storedFluids.entrySet()) {
                // Fluids stay in a compound keyed by id string, matching what load() parses back.
                fluidTag.putLong(fluidEntry.getKey().toString(), fluidEntry.getValue());
            }
            cellTag.put("Fluids", fluidTag);
            cells.add(cellTag);
        }
        tag.put("Cells", cells);
        return tag;
    }

    // ==========================================
    // 按物品及其组件区分的 ItemKey 包装器
    // ==========================================
    public static class ItemKey {
        private final ItemStack stack;
        private final int hashCode;

        public ItemKey(ItemStack stack) {
            // 强制复制一个单例防止修改
            this.stack = stack.copyWithCount(1);
            // Cached once at construction; this relies on the copied stack never being modified
            // afterwards.
            this.hashCode = computeHashCode(this.stack);
        }

        private static int computeHashCode(ItemStack s) {
            // Combines the item's registry id hash with the component patch hash, so stacks that
            // equals() treats as equal land in the same bucket.
            int hash = BuiltInRegistries.ITEM.getKey(s.getItem()).hashCode();
            if (s.getComponentsPatch() != null) {
                hash = 31 * hash + s.getComponentsPatch().hashCode();
            }
            return hash;
        }

        public ItemStack getStack() {
            return stack;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ItemKey itemKey = (ItemKey) o;
            return ItemStack.isSameItemSameComponents(this.stack, itemKey.stack);
        }

        @Override
        public int hashCode() {
            return this.hashCode; // 直接返回缓存的 hashCode
        }
    }

    /**
     * Limits: item counts summed over all item types must stay within maxItems, fluid amounts
     * within maxItems × 1000, and item plus fluid types together within maxTypes.
     */
    public static class CellStorage {
        private final SingularityStorageData parent;
        public long maxItems = 256000;
        public int maxTypes = 128;
        public int cellsConsumed = 0;
        public int singularitiesConsumed = 0;
        public boolean nullProtocol = false;

        // 物品存储使用 ItemKey 包装器
        public final Map<ItemKey, Long> storedItems = new LinkedHashMap<>();
        public final Map<ResourceLocation, Long> storedFluids = new LinkedHashMap<>();

        /**
         * A storage built this way has no parent, so markDirty() does nothing and changes are
         * never persisted.
         */
        public CellStorage() {
            this(null);
        }

        public CellStorage(SingularityStorageData parent) {
            this.parent = parent;
        }

        public void markDirty() {
            if (parent != null) {
                parent.setDirty();
            }
        }

        /**
         * Recomputed by summing every entry on each call, so cost grows with the number of stored
         * types.
         */
        public long getTotalItemCount() {
            return storedItems.values().stream().mapToLong(Long::longValue).sum();
        }

        public long getTotalFluidAmount() {
            return storedFluids.values().stream().mapToLong(Long::longValue).sum();
        }

        public int getItemTypeCount() {
            return storedItems.size();
        }

        public int getFluidTypeCount() {
            return storedFluids.size();
        }

        public int getTotalTypes() {
            return getItemTypeCount() + getFluidTypeCount();
        }

        /**
         * All-or-nothing: either the whole amount fits or nothing changes. Example: maxItems
         * 256000 with 255990 stored, adding 20 gives 256010 > 256000, so it returns false and
         * stores none.
         */
        public boolean addItem(ItemStack stack, long amount) {
            if (stack.isEmpty() || amount <= 0) return false;
            // 包装为 ItemKey
            ItemKey key = new ItemKey(stack);
            long currentTotal = getTotalItemCount();

            if (storedItems.containsKey(key)) {
                if (currentTotal + amount <= maxItems) {
                    storedItems.put(key, storedItems.get(key) + amount);
                    markDirty();
                    return true;
                }
            } else {
                // A new type must fit under maxTypes counting fluid types too; e.g. 127 item types
                // plus 1 fluid type already reaches the default 128.
                if (getTotalTypes() < maxTypes && currentTotal + amount <= maxItems) {
                    storedItems.put(key, amount);
                    markDirty();
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns how much was actually removed, capped at what is stored. Example: 10 stored, 15
         * requested, returns 10 and drops the entry.
         */
        public long extractItem(ItemStack stack, long amount) {
            if (stack.isEmpty() || amount <= 0) return 0;
            ItemKey key = new ItemKey(stack);

            if (!storedItems.containsKey(key)) return 0;
            long current = storedItems.get(key);
            long toExtract = Math.min(current, amount);
            // Removing emptied entries keeps zero counts out of the map, so they don't use up a
            // type slot.
            if (current - toExtract <= 0) {
                storedItems.remove(key);
            } else {
                storedItems.put(key, current - toExtract);
            }
            markDirty();
            return toExtract;
        }

        public long getItemCount(ItemStack stack) {
            if (stack.isEmpty()) return 0;
            ItemKey key = new ItemKey(stack);
            return storedItems.getOrDefault(key, 0L);
        }

        public boolean addFluid(ResourceLocation fluidId, long amount) {
            if (amount <= 0) return false;
            // Fluid capacity is derived from the item limit; the default 256000 gives 256,000,000.
            long maxFluid = maxItems * 1000L;
            long currentTotal = getTotalFluidAmount();

            if (storedFluids.containsKey(fluidId)) {
                if (currentTotal + amount <= maxFluid) {
                    storedFluids.put(fluidId, storedFluids.get(fluidId) + amount);
                    markDirty();
                    return true;
                }
            } else {
                // Shares the same type limit as items, so fluid types can crowd out new item types
                // and the other way round.
                if (getTotalTypes() < maxTypes && currentTotal + amount <= maxFluid) {
                    storedFluids.put(fluidId, amount);
                    markDirty();
                    return true;
                }
            }
            return false;
        }

        public long extractFluid(ResourceLocation fluidId, long amount) {
            // Unknown ids and non-positive amounts return 0 without marking the data dirty.
            if (amount <= 0 || !storedFluids.containsKey(fluidId)) return 0;
            long current = storedFluids.get(fluidId);
            long toExtract = Math.min(current, amount);
            if (current - toExtract <= 0) {
                storedFluids.remove(fluidId);
            } else {
                storedFluids.put(fluidId, current - toExtract);
            }
            markDirty();
            return toExtract;
        }
    }
}
