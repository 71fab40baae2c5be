// Stand-in for Minecraft's render types, with the one the mod draws with.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType TEXT_BACKGROUND = new RenderType();

    public static RenderType textBackground() {
        return TEXT_BACKGROUND;
    }
}
