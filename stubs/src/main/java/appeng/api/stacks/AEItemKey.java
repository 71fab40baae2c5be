// Stand-in for AE2's item key: one item with its components, compared by value.
package appeng.api.stacks;

import net.minecraft.world.item.ItemStack;

public record AEItemKey(ItemStack stack) implements AEKey {
    /** Null for an empty stack. */
    public static AEItemKey of(ItemStack stack) {
        return stack.isEmpty() ? null : new AEItemKey(stack.copyWithCount(1));
    }

    public ItemStack toStack() {
        return stack.copy();
    }
}
