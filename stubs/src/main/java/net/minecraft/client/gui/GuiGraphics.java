// Stand-in for Minecraft's GUI drawing: it keeps the text drawn on it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color) {
        // Draws nothing, only records the text.
        drawn.add(text);
        return x + font.width(text);
    }
}
