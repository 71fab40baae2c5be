// Stand-in for Minecraft's item stack: item, count and data components, compared by value.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return item == other;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public Map<DataComponentType<?>, Object> getComponentsPatch() {
        return components;
    }

    public ItemStack copyWithCount(int newCount) {
        // An empty stack is copied as a new stack here, where Minecraft returns EMPTY.
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    public CompoundTag save(HolderLookup.Provider lookup) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        // Only custom_data is written; other components are not saved here.
        CustomData data = getOrDefault(DataComponents.CUSTOM_DATA, null);
        if (data != null) {
            CompoundTag parts = new CompoundTag();
            parts.put("minecraft:custom_data", data.copyTag());
            tag.put("components", parts);
        }
        return tag;
    }

    /** An unknown or missing id gives EMPTY. */
    public static ItemStack parseOptional(HolderLookup.Provider lookup, CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == Items.AIR) {
            return EMPTY;
        }
        // A missing count reads as 0 here, giving an empty stack; Minecraft defaults it to 1.
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        CompoundTag parts = tag.getCompound("components");
        if (parts.contains("minecraft:custom_data", CompoundTag.TAG_COMPOUND)) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(parts.getCompound("minecraft:custom_data")));
        }
        return stack;
    }

    @Override
    public boolean equals(Object o) {
        // Value equality here; Minecraft's ItemStack keeps identity equality and compares with
        // ItemStack.matches.
        return o instanceof ItemStack other && isSameItemSameComponents(this, other) && count == other.count;
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, count, components);
    }
}
