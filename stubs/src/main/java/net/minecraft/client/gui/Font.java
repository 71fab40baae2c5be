// Stand-in for Minecraft's font: 6 pixels a character; it keeps the text it was asked to draw.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class Font {
    public final List<String> drawn = new ArrayList<>();

    public int width(String text) {
        // Counts formatting codes too; Minecraft measures each glyph and skips them.
        return text.length() * 6;
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        drawn.add(text);
        return (int) x + width(text);
    }

    public enum DisplayMode {
        POLYGON_OFFSET
    }
}
