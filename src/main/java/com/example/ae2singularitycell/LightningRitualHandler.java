/*
 * Turns a lightning strike into a crafting ritual. When a lightning bolt joins a server level, the
 * handler looks for a redstone block within three blocks of the strike on each axis. It then looks
 * for AE2 item entities within four blocks of that block. If both a 256k item and a singularity
 * item are present, consumeOne takes one of each, and the redstone block becomes crying obsidian.
 * Fire directly above it is removed, and a singularity cell item entity is launched upward with
 * particles and a sound.
 */
package com.example.ae2singularitycell;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "ae2singularitycell")
public class LightningRitualHandler {
    @SubscribeEvent
    public static void onLightningStrike(EntityJoinLevelEvent event) {
        // This event fires for every entity joining any level, so anything that is not a lightning
        // bolt, or that is on a client level, returns at once.
        if (!(event.getEntity() instanceof LightningBolt bolt)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockPos strikePos = bolt.blockPosition();
        BlockPos center = null;

        // Find a redstone block within 3 blocks of the strike position on each axis.
        for (BlockPos pos : BlockPos.betweenClosed(strikePos.offset(-3, -3, -3), strikePos.offset(3, 3, 3))) {
            if (level.getBlockState(pos).is(Blocks.REDSTONE_BLOCK)) {
                center = pos.immutable();
                break;
            }
        }

        if (center == null) {
            return;
        }

        // AABB(center) is the one-block box at the center. Inflating it by 4 on every side gives a
        // 9x9x9 search volume.
        AABB searchBox = new AABB(center).inflate(4.0);
        List<ItemEntity> itemEntities = level.getEntitiesOfClass(ItemEntity.class, searchBox);

        ItemEntity cell256kEntity = null;
        ItemEntity singularityEntity = null;

        for (ItemEntity entity : itemEntities) {
            if (!entity.isAlive()) {
                continue;
            }
            ItemStack stack = entity.getItem();
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // Either namespace ae2 or appeng counts. The "256k" test runs first, so an id
            // containing both "256k" and "singularity" counts as the 256k item. When several
            // entities match, the last one in the list is kept.
            String path = id.getPath().toLowerCase();
            String namespace = id.getNamespace().toLowerCase();

            if ((namespace.equals("ae2") || namespace.equals("appeng")) && path.contains("256k")) {
                cell256kEntity = entity;
            } else if ((namespace.equals("ae2") || namespace.equals("appeng")) && path.contains("singularity")) {
                singularityEntity = entity;
            }
        }

        // Both AE2 materials must be present for the ritual to complete.
        if (cell256kEntity != null && singularityEntity != null) {
            // Only one item is taken from each matched stack, and any extra items stay in the
            // world as they were.
            consumeOne(cell256kEntity);
            consumeOne(singularityEntity);

            // Turning the redstone block into crying obsidian stops the same spot from triggering
            // again. UPDATE_ALL updates neighbours and sends the change to clients.
            level.setBlock(center, Blocks.CRYING_OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
            // Only fire directly above the center is cleared; fire anywhere else is left alone.
            if (level.getBlockState(center.above()).is(Blocks.FIRE)) {
                level.removeBlock(center.above(), false);
            }

            ItemStack newCell = new ItemStack(ModRegistry.SINGULARITY_CELL_ITEM.get());
            ItemEntity newCellEntity = new ItemEntity(
                    level,
                    center.getX() + 0.5,
                    center.getY() + 1.2,
                    center.getZ() + 0.5,
                    newCell
            );
            // The produced cell cannot be damaged and never despawns. It can be picked up after 10
            // ticks and is launched upward at 0.35 blocks per tick.
            newCellEntity.setInvulnerable(true);
            newCellEntity.setUnlimitedLifetime();
            newCellEntity.setPickUpDelay(10);
            newCellEntity.setDeltaMovement(0, 0.35, 0);
            level.addFreshEntity(newCellEntity);

            // The particle bursts and the sound are centred where the new cell spawns. Passing a
            // null player to playSound sends the sound to every nearby player.
            level.sendParticles(ParticleTypes.FLASH, center.getX() + 0.5, center.getY() + 1.2, center.getZ() + 0.5, 3, 0, 0, 0, 0.0);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, center.getX() + 0.5, center.getY() + 1.2, center.getZ() + 0.5, 120, 0.4, 0.4, 0.4, 0.15);
            level.playSound(null, center, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1.5f, 0.8f);
        }
    }

    private static void consumeOne(ItemEntity entity) {
        ItemStack stack = entity.getItem();
        // shrink lowers the count on the entity's own stack. A stack that reaches zero has its
        // entity discarded. Otherwise setItem stores the reduced stack back on the entity, so a
        // stack of 3 becomes 2 and stays in the world.
        stack.shrink(1);
        if (stack.isEmpty()) {
            entity.discard();
        } else {
            entity.setItem(stack);
        }
    }
}
