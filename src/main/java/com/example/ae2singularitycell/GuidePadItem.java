/*
 * Defines the guide pad, an uncommon item that stacks to one. Using it opens a screen on the
 * client only and returns the held stack unchanged, so the pad is not used up. Its tooltip reports
 * which of two mod ids are loaded.
 */
package com.example.ae2singularitycell;

import com.example.ae2singularitycell.client.GuidePadScreen;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

public class GuidePadItem extends Item {
    public GuidePadItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The screen opens only on the client side. sidedSuccess gives SUCCESS on the client and
        // CONSUME on the server, so the hand swing plays once.
        if (level.isClientSide()) {
            openClientScreen();
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    private void openClientScreen() {
        // Any Throwable from opening the screen is swallowed, so a failure there never stops use
        // from returning its result.
        try {
            GuidePadScreen.open();
        } catch (Throwable ignored) {
            // Client-only.
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Singularity Matrix Datapad").withStyle(ChatFormatting.DARK_GREEN, ChatFormatting.BOLD));
        tooltip.add(Component.literal(""));
        
        // The system line picks one of three texts. Both ids loaded gives the dual text. Only
        // rs2ae2bridge gives the bridge text. Every other case, including ae2singularitycell
        // loaded alone, gives the standalone text.
        boolean hasRs2 = ModList.get().isLoaded("rs2ae2bridge");
        boolean hasSing = ModList.get().isLoaded("ae2singularitycell");
        
        if (hasRs2 && hasSing) {
            tooltip.add(Component.literal("• System: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("Bridge x Singularity [Dual Active]").withStyle(ChatFormatting.AQUA)));
        } else if (hasRs2) {
            tooltip.add(Component.literal("• System: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("RS2-AE2 Bridge Matrix").withStyle(ChatFormatting.GREEN)));
        } else {
            tooltip.add(Component.literal("• System: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("AE2 Singularity Cell (Standalone)").withStyle(ChatFormatting.GREEN)));
        }
        
        tooltip.add(Component.literal(""));
        tooltip.add(Component.literal("Right-click in hand to access Datapad terminal.").withStyle(ChatFormatting.YELLOW));
        tooltip.add(Component.literal("Drop in the world to project in-world UI billboard.").withStyle(ChatFormatting.AQUA));
        // The base tooltip lines are appended after the custom lines, so they come last.
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
