/*
 * Shows the guide pad's manual as a screen: a title, a System line picked from which of two mod
 * ids are loaded, the ritual steps and the storage limits, all fixed text in four ARGB colours.
 * open() only swaps the client's current screen, so it must be called on the client. render works
 * out the System line and every position again each frame and keeps no state between frames.
 */
package com.example.ae2singularitycell.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

/**
 * The Datapad terminal that right-clicking the guide pad opens: the manual that the floating
 * billboard titles, in the billboard's colours. Esc closes it like any other screen.
 */
public class GuidePadScreen extends Screen {
    /**
     * Colours are ARGB; the leading FF byte keeps each one fully opaque.
     */
    private static final int TITLE_COLOR = 0xFF0BD66A;
    private static final int HEADING_COLOR = 0xFF13B37E;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int HINT_COLOR = 0xFFFFFF55;

    public GuidePadScreen() {
        super(Component.literal("SINGULARITY MANUAL"));
    }

    /** Client-only: makes a new manual the current screen. */
    public static void open() {
        Minecraft.getInstance().setScreen(new GuidePadScreen());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Called first, so the manual's text is drawn after, and on top of, whatever Screen.render
        // draws.
        super.render(graphics, mouseX, mouseY, partialTick);
        // The same System line as the pad's tooltip, checked every frame.
        boolean hasRs2 = ModList.get().isLoaded("rs2ae2bridge");
        boolean hasSing = ModList.get().isLoaded("ae2singularitycell");
        // Both ids loaded gives Dual Active, and rs2ae2bridge alone gives Bridge Matrix. Any other
        // case, even neither id loaded, gives Standalone.
        String system = hasRs2 && hasSing ? "Bridge x Singularity [Dual Active]"
                : hasRs2 ? "RS2-AE2 Bridge Matrix" : "AE2 Singularity Cell (Standalone)";

        // Each call raises y before it draws. The title is at 12 and System at 24. The ritual
        // heading is at 44 with its lines from 56 to 104, and the Storage heading is at 124 with
        // its lines from 136 to 160.
        int x = 12;
        int y = 12;
        graphics.drawString(font, title.getString(), x, y, TITLE_COLOR);
        graphics.drawString(font, "• System: " + system, x, y += 12, HEADING_COLOR);

        // The ritual as LightningRitualHandler runs it.
        graphics.drawString(font, "Lightning Ritual", x, y += 20, HEADING_COLOR);
        graphics.drawString(font, "1. Place a Redstone Block.", x, y += 12, TEXT_COLOR);
        graphics.drawString(font, "2. Drop an AE2 256k Storage Cell and an AE2 Singularity", x, y += 12, TEXT_COLOR);
        graphics.drawString(font, "   within 4 blocks of it.", x, y += 12, TEXT_COLOR);
        graphics.drawString(font, "3. Lightning must strike within 3 blocks of the Redstone Block.", x, y += 12, TEXT_COLOR);
        graphics.drawString(font, "The block turns to Crying Obsidian and the cell appears above it.", x, y += 12, HINT_COLOR);

        // The limits of a new cell's record.
        graphics.drawString(font, "Storage", x, y += 20, HEADING_COLOR);
        graphics.drawString(font, "256,000 items in up to 128 types, items and fluids together.", x, y += 12, TEXT_COLOR);
        graphics.drawString(font, "Fluids: 1,000 mB per item of capacity (256,000,000 mB).", x, y += 12, TEXT_COLOR);
        graphics.drawString(font, "Place the cell in an ME Drive.", x, y += 12, HINT_COLOR);
    }
}
