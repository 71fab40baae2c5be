/*
 * Runs the lightning ritual through the shared host, on a server level and on the client level.
 * The setup is a redstone block at CENTER with fire above it, a stack of three 256k cells and,
 * when asked, one singularity dropped nearby, then a bolt added two blocks away. On the server
 * with both inputs, one cell and the singularity must be used up, the block must become crying
 * obsidian, the fire must clear and one protected singularity cell must appear above. Without a
 * singularity, or on a client level, nothing may change.
 */
package com.example.ae2singularitycell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LightningRitualHandlerTest {
    private static final BlockPos CENTER = new BlockPos(0, 64, 0);
    private ExampleHost host;

    @BeforeEach
    void startServer() throws Exception {
        host = ExampleHost.boot();
        host.startServer();
    }

    private static ItemEntity drop(Level level, String id, int count, double x, double z) {
        // Every drop spawns at y 64, level with CENTER, so only x and z decide how far away it is.
        ItemEntity entity = new ItemEntity(level, x, 64, z, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count));
        level.addFreshEntity(entity);
        return entity;
    }

    /** A redstone block, a stack of 3 cells and (when asked) a singularity, then a bolt 2 blocks away. */
    private static ItemEntity[] ritual(Level level, boolean withSingularity) {
        level.setBlock(CENTER, Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // Fire above the block lets the test check that the ritual clears CENTER.above() to air.
        level.setBlock(CENTER.above(), Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
        // From the block's centre (0.5, 0.5), the cells at (3.5, 1.5) are about 3.16 away and the
        // singularity at (-2.5, 0.5) is 3 away, both inside 4 blocks. The bolt at x 2.5 is 2
        // blocks off, inside 3.
        ItemEntity cells = drop(level, "ae2:item_storage_cell_256k", 3, 3.5, 1.5);
        ItemEntity singularity = withSingularity ? drop(level, "ae2:singularity", 1, -2.5, 0.5) : null;
        // The tests assert as soon as ritual returns, so the whole ritual must complete while the
        // bolt is being added.
        level.addFreshEntity(new LightningBolt(level, 2.5, 64, 0.5));
        return new ItemEntity[] {cells, singularity};
    }

    private static List<ItemEntity> madeCells(Level level) {
        // Only singularity cells whose box meets the one-block box above CENTER are counted, so a
        // cell that spawns anywhere else is missed.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(CENTER.above()),
                entity -> entity.getItem().is(ModRegistry.SINGULARITY_CELL_ITEM.get()));
    }

    @Test
    void lightningTurnsACellAndASingularityIntoASingularityCell() {
        Level level = host.server.overworld();
        ItemEntity[] inputs = ritual(level, true);

        // Only one of the three cells is used, so the stack drops to 2 instead of vanishing.
        assertEquals(2, inputs[0].getItem().getCount());
        assertFalse(inputs[1].isAlive());
        assertTrue(level.getBlockState(CENTER).is(Blocks.CRYING_OBSIDIAN));
        assertTrue(level.getBlockState(CENTER.above()).is(Blocks.AIR));
        List<ItemEntity> made = madeCells(level);
        assertEquals(1, made.size());
        assertTrue(made.get(0).isInvulnerable());
        assertTrue(made.get(0).unlimitedLifetime);
    }

    @Test
    void nothingChangesWithoutASingularityOrOnTheClient() {
        Level server = host.server.overworld();
        ItemEntity cells = ritual(server, false)[0];
        assertEquals(3, cells.getItem().getCount());
        assertTrue(server.getBlockState(CENTER).is(Blocks.REDSTONE_BLOCK));

        Level client = host.client.level;
        ItemEntity[] inputs = ritual(client, true);
        assertEquals(3, inputs[0].getItem().getCount());
        assertTrue(inputs[1].isAlive());
        assertTrue(client.getBlockState(CENTER).is(Blocks.REDSTONE_BLOCK));
        assertTrue(madeCells(client).isEmpty());
        // The client level comes from the boot and outlives this test, so its drops are removed by
        // hand.
        inputs[0].discard();
        inputs[1].discard();
    }
}
