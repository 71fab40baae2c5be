// Stand-in for Minecraft's block, with its one default state and the update-everything flag.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Takes no properties, unlike Minecraft's Block, whose constructor requires them.
 */
public class Block {
    public static final int UPDATE_ALL = 3;

    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
