// Stand-in for Minecraft's block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public record BlockPos(int getX, int getY, int getZ) {
    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(getX + dx, getY + dy, getZ + dz);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos immutable() {
        return this;
    }

    /** Every position in the box between the two corners, corners included. */
    public static Iterable<BlockPos> betweenClosed(BlockPos from, BlockPos to) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = Math.min(from.getX, to.getX); x <= Math.max(from.getX, to.getX); x++) {
            for (int y = Math.min(from.getY, to.getY); y <= Math.max(from.getY, to.getY); y++) {
                for (int z = Math.min(from.getZ, to.getZ); z <= Math.max(from.getZ, to.getZ); z++) {
                    // New object each step; Minecraft reuses one mutable position, so kept ones
                    // need immutable().
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return positions;
    }
}
