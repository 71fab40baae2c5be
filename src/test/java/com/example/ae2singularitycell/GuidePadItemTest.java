/*
 * Tests the guide pad item through the booted host. The tooltip's System line must follow mods as
 * they are added to and removed from the loaded-mod set. Using the pad must give a different
 * result and screen on the server and on the client. A dropped pad must draw a panel in the world.
 * The host is booted once per JVM and shared, so each test undoes what it changes: the mod set in
 * a finally block, the dropped entity by discarding it. Drawn text is read back from the drawn
 * lists that the font and GuiGraphics record.
 */
package com.example.ae2singularitycell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2singularitycell.client.GuidePadScreen;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GuidePadItemTest {
    private ExampleHost host;
    private Minecraft client;
    private GuidePadItem pad;

    @BeforeEach
    void boot() throws Exception {
        host = ExampleHost.boot();
        client = host.client;
        pad = ModRegistry.GUIDE_PAD_ITEM.get();
    }

    private String systemLine() {
        List<Component> lines = new ArrayList<>();
        pad.appendHoverText(new ItemStack(pad), null, lines, null);
        // Reads index 2, so the tooltip must put exactly two lines ahead of the System line;
        // moving it breaks every assertion here.
        return lines.get(2).getString();
    }

    @Test
    void theSystemLineFollowsTheLoadedMods() {
        // The test relies on this being the live set that ModList.isLoaded reads, so each add or
        // remove shows in the next systemLine call.
        Set<String> mods = ModList.get().loadedMods;
        try {
            assertEquals("• System: AE2 Singularity Cell (Standalone)", systemLine());
            mods.add("rs2ae2bridge");
            assertEquals("• System: Bridge x Singularity [Dual Active]", systemLine());
            mods.remove("ae2singularitycell");
            assertEquals("• System: RS2-AE2 Bridge Matrix", systemLine());
        } finally {
            mods.remove("rs2ae2bridge");
            mods.add("ae2singularitycell");
        }
    }

    @Test
    void rightClickOpensTheManualOnTheClientOnly() {
        // Clears any screen left by an earlier test, so the null check below proves the server
        // call opened nothing.
        client.setScreen(null);
        // A player in the server's overworld stands for the server side. There use must answer
        // CONSUME and open no screen, because the manual opens only on the client.
        Player serverPlayer = new Player(host.startServer().overworld(), 0, 64, 0);
        serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(pad));
        assertEquals(InteractionResult.CONSUME, pad.use(serverPlayer.level(), serverPlayer, InteractionHand.MAIN_HAND).getResult());
        assertNull(client.screen);

        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(pad));
        assertEquals(InteractionResult.SUCCESS, pad.use(client.level, client.player, InteractionHand.MAIN_HAND).getResult());
        GuiGraphics graphics = new GuiGraphics();
        // Renders one frame so the drawn list holds the screen's text. The System line reads
        // Standalone because, of the two ids, only ae2singularitycell is loaded.
        assertInstanceOf(GuidePadScreen.class, client.screen).render(graphics, 0, 0, 0);
        assertTrue(graphics.drawn.containsAll(List.of("SINGULARITY MANUAL", "• System: AE2 Singularity Cell (Standalone)",
                "   within 4 blocks of it.", "256,000 items in up to 128 types, items and fluids together.")), graphics.drawn.toString());
    }

    /** What one frame at the stage draws with a guide pad dropped distance blocks from the camera. */
    private List<String> frameWithPadAt(double distance, RenderLevelStageEvent.Stage stage) {
        Level level = client.level;
        // The camera sits above the pad's x and z, 1.25 higher than the drop, so a distance of 3
        // puts the pad sqrt(9 + 1.5625) ≈ 3.25 blocks away, inside seven, and 10 puts it about
        // 10.08 away, outside.
        client.gameRenderer.getMainCamera().setPosition(new Vec3(0.5, 65.25, 0.5));
        ItemEntity dropped = new ItemEntity(level, 0.5 + distance, 64, 0.5, new ItemStack(pad));
        level.addFreshEntity(dropped);
        // Clears text from earlier frames so only this frame's text is returned.
        client.font.drawn.clear();
        host.renderFrame(stage);
        // Discarded after the frame so this pad does not show up in the next call's frame.
        dropped.discard();
        return List.copyOf(client.font.drawn);
    }

    @Test
    void aDroppedPadShowsItsPanelWithinSevenBlocks() {
        // Vertex count before the frame; a rise afterwards shows the panel drew geometry as well
        // as text.
        int vertices = client.renderBuffers().bufferSource().buffer.vertices;
        assertEquals(List.of("SINGULARITY MANUAL", "[ AE2 SINGULARITY ]", "▶ Right-Click to Read ◀"),
                frameWithPadAt(3, RenderLevelStageEvent.Stage.AFTER_ENTITIES));
        assertTrue(client.renderBuffers().bufferSource().buffer.vertices > vertices);
        assertEquals(List.of(), frameWithPadAt(10, RenderLevelStageEvent.Stage.AFTER_ENTITIES));
        // The same near pad at the AFTER_SKY stage draws nothing, so the panel is drawn only at
        // AFTER_ENTITIES.
        assertEquals(List.of(), frameWithPadAt(3, RenderLevelStageEvent.Stage.AFTER_SKY));
    }
}
