// Stand-in for AE2's storage cell, an ME storage inside a drive.
package appeng.api.storage.cells;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import net.minecraft.network.chat.Component;

public interface StorageCell {
    CellState getStatus();

    double getIdleDrain();

    void persist();

    Component getDescription();

    /**
     * Abstract here, whereas AE2 inherits these from MEStorage with defaults.
     */
    long insert(AEKey what, long amount, Actionable mode, IActionSource source);

    long extract(AEKey what, long amount, Actionable mode, IActionSource source);

    void getAvailableStacks(KeyCounter out);
}
