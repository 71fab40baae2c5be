// Stand-in for AE2's cell registry: an ME drive hands a stack to the first handler that claims it.
package appeng.api.storage;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class StorageCells {
    private static final List<ICellHandler> handlers = new ArrayList<>();

    public static void addCellHandler(ICellHandler handler) {
        handlers.add(handler);
    }

    public static List<ICellHandler> getCellHandlers() {
        return List.copyOf(handlers);
    }

    /** Null when no handler claims the stack. */
    public static StorageCell getCellInventory(ItemStack stack, ISaveProvider saveProvider) {
        for (ICellHandler handler : handlers) {
            if (handler.isCell(stack)) {
                return handler.getCellInventory(stack, saveProvider);
            }
        }
        return null;
    }
}
