/*
 * Client-only renderer that draws a floating label panel above every dropped guide pad item near
 * the camera. Each frame, after entities are drawn, it finds guide pad item entities in a box
 * around the camera, moves the pose to each one, and draws a camera-facing panel. The panel is a
 * dark plate, a white border and a green strip, with three text lines. It fades out and shrinks
 * close to its 7-block render limit. All geometry goes into the shared buffer source, which is
 * flushed at the end of the event.
 */
package com.example.ae2singularitycell.client;

import com.example.ae2singularitycell.GuidePadItem;
import com.example.ae2singularitycell.ModRegistry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "ae2singularitycell", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class GuidePadRenderer {

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per render stage; only this stage draws, so the panels are emitted
        // once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        Vec3 cameraPos = event.getCamera().getPosition();
        double range = 24.0;

        // 48 blocks across horizontally but only 24 tall, since the vertical half-extent is range
        // / 2.
        AABB searchArea = new AABB(
                cameraPos.x - range, cameraPos.y - range / 2, cameraPos.z - range,
                cameraPos.x + range, cameraPos.y + range / 2, cameraPos.z + range
        );

        List<ItemEntity> guidePads = mc.level.getEntitiesOfClass(ItemEntity.class, searchArea,
                entity -> entity.isAlive() && (entity.getItem().is(ModRegistry.GUIDE_PAD_ITEM.get()) || entity.getItem().getItem() instanceof GuidePadItem));

        if (guidePads.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();

        boolean rs2Installed = ModList.get().isLoaded("rs2ae2bridge");
        boolean singularityInstalled = ModList.get().isLoaded("ae2singularitycell");

        for (ItemEntity guidePad : guidePads) {
            // Positions are made camera-relative because the level-stage pose stack is centred on
            // the camera.
            double x = guidePad.getX() - cameraPos.x;
            double y = guidePad.getY() - cameraPos.y;
            double z = guidePad.getZ() - cameraPos.z;

            poseStack.pushPose();
            try {
                poseStack.translate(x, y, z);
                renderInWorldBillboard(guidePad, poseStack, bufferSource, mc.font, rs2Installed, singularityInstalled);
            } finally {
                poseStack.popPose();
            }
        }

        // 强制提交所有未渲染的批次
        bufferSource.endBatch(RenderType.textBackground());
        bufferSource.endBatch();
    }

    private static void renderInWorldBillboard(ItemEntity guidePad, PoseStack poseStack, MultiBufferSource bufferSource, Font font, boolean rs2Installed, boolean singularityInstalled) {
        Minecraft mc = Minecraft.getInstance();
        Vec3 camera = mc.gameRenderer.getMainCamera() != null ? mc.gameRenderer.getMainCamera().getPosition() : Vec3.ZERO;

        double ex = guidePad.getX();
        double ey = guidePad.getY() + 1.25D;
        double ez = guidePad.getZ();
        // Distance is measured from the panel's centre, 1.25 blocks above the item, to the main
        // camera.
        double dist = Math.sqrt((ex - camera.x) * (ex - camera.x) + (ey - camera.y) * (ey - camera.y) + (ez - camera.z) * (ez - camera.z));
        double maxRenderDist = 7.0D;
        if (dist > maxRenderDist) return;

        poseStack.pushPose();
        try {
            poseStack.translate(0.0D, 1.25D, 0.0D);

            if (mc.getEntityRenderDispatcher().camera != null) {
                // Applies the camera rotation so the panel always faces the viewer.
                poseStack.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
            }

            // 靠近最大距离时逐渐淡出/收缩
            float fadeFactor = (float) Mth.clamp((maxRenderDist - dist) / 0.5D, 0.0D, 1.0D);
            float alpha = Math.min(1.0F, fadeFactor * 1.5F);
            float scaleY = fadeFactor < 0.20F ? 0.05F : Math.min(1.0F, (fadeFactor - 0.20F) / 0.80F);
            float baseScale = 0.0125F;
            // Alpha is used as a horizontal scale, not as colour opacity. The negative Y scale
            // flips the axis so text reads upright, and 0.0125 makes the 180 × 44 unit panel 2.25
            // × 0.55 blocks.
            poseStack.scale(baseScale * alpha, -baseScale * scaleY, baseScale);

            Matrix4f matrix4f = poseStack.last().pose();

            int panelW = 90;
            int panelH = 22;

            VertexConsumer cons = bufferSource.getBuffer(RenderType.textBackground());

            // Each layer sits at its own depth (-0.6, -0.2, -0.1, then text at +0.2) so the
            // overlapping layers don't flicker against each other.
            drawPlate(cons, matrix4f, -panelW, -panelH, panelW, panelH, -0.6F, 29, 41, 56, 245);
            drawNeonBorder(cons, matrix4f, -panelW, -panelH, panelW, panelH, -0.2F, 2.0F, 0xFFFFFFFF);
            // A thin strip from y 2 to 3 that separates the subtitle from the call-to-action line.
            drawPlate(cons, matrix4f, -panelW + 12, 2.0F, panelW - 12, 3.0F, -0.1F, 17, 187, 106, 200);

            poseStack.pushPose();
            try {
                poseStack.translate(0.0F, 0.0F, 0.2F);
                Matrix4f textMatrix = poseStack.last().pose();

                String title = "SINGULARITY MANUAL";
                // Centred by starting at minus half the string's width; the other lines do the
                // same.
                drawText(font, title, -font.width(title) / 2.0F, -panelH + 4.0F, 0xFF0BD66A, textMatrix, bufferSource);

                String subTitle;
                if (rs2Installed && singularityInstalled) {
                    subTitle = "[ BRIDGE × SINGULARITY ]";
                } else if (rs2Installed) {
                    subTitle = "[ RS2-AE2 BRIDGE ]";
                } else {
                    subTitle = "[ AE2 SINGULARITY ]";
                }
                drawText(font, subTitle, -font.width(subTitle) / 2.0F, -panelH + 14.0F, 0xFF13B37E, textMatrix, bufferSource);

                String cta = "▶ Right-Click to Read ◀";
                drawText(font, cta, -font.width(cta) / 2.0F, 6.0F, 0xFFFFFF55, textMatrix, bufferSource);

            } finally {
                poseStack.popPose();
            }
        } finally {
            poseStack.popPose();
        }
    }

    private static void drawText(Font font, String text, float x, float y, int color, Matrix4f matrix, MultiBufferSource bufferSource) {
        // Full block and sky light, as on the panel's plates.
        font.drawInBatch(text, x, y, color, false, matrix, bufferSource, Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
    }

    /**
     * Emits the rectangle twice with opposite winding, so it shows from both sides whatever face
     * culling is in effect.
     */
    private static void drawPlate(VertexConsumer consumer, Matrix4f matrix, float minX, float minY, float maxX, float maxY, float z, int r, int g, int b, int a) {
        int lightOffset = LightTexture.FULL_BRIGHT;
        consumer.addVertex(matrix, minX, minY, z).setColor(r, g, b, a).setLight(lightOffset);
        consumer.addVertex(matrix, minX, maxY, z).setColor(r, g, b, a).setLight(lightOffset);
        consumer.addVertex(matrix, maxX, maxY, z).setColor(r, g, b, a).setLight(lightOffset);
        consumer.addVertex(matrix, maxX, minY, z).setColor(r, g, b, a).setLight(lightOffset);
        consumer.addVertex(matrix, maxX, minY, z).setColor(r, g, b, a).setLight(lightOffset);
        consumer.addVertex(matrix, maxX, maxY, z).setColor(r, g, b, a).setLight(lightOffset);
        consumer.addVertex(matrix, minX, maxY, z).setColor(r, g, b, a).setLight(lightOffset);
        consumer.addVertex(matrix, minX, minY, z).setColor(r, g, b, a).setLight(lightOffset);
    }

    private static void drawNeonBorder(VertexConsumer consumer, Matrix4f matrix, float minX, float minY, float maxX, float maxY, float z, float thickness, int color) {
        // Unpacks an ARGB colour; 0xFFFFFFFF gives opaque white.
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // Four strips along the top, bottom, left and right edges, each thickness wide; they
        // overlap at the corners.
        drawPlate(consumer, matrix, minX, minY, maxX, minY + thickness, z, r, g, b, a);
        drawPlate(consumer, matrix, minX, maxY - thickness, maxX, maxY, z, r, g, b, a);
        drawPlate(consumer, matrix, minX, minY, minX + thickness, maxY, z, r, g, b, a);
        drawPlate(consumer, matrix, maxX - thickness, minY, maxX, maxY, z, r, g, b, a);
    }
}
