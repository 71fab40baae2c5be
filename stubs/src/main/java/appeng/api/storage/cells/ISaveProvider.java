// Stand-in for AE2's save provider: the drive that holds a cell, told when the cell changes.
package appeng.api.storage.cells;

public interface ISaveProvider {
    void saveChanges();
}
