// Stand-in for AE2's cell states.
package appeng.api.storage.cells;

public enum CellState {
    /**
     * AE2's CellState also has ABSENT, which this one lacks.
     */
    EMPTY, NOT_EMPTY, TYPES_FULL, FULL
}
