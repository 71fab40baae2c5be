// Stand-in for Minecraft's vertex consumer: it counts the vertices it was given.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class VertexConsumer {
    public int vertices;

    public VertexConsumer addVertex(Matrix4f matrix, float x, float y, float z) {
        vertices++;
        return this;
    }

    /**
     * Drops colour and light, which Minecraft writes.
     */
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    public VertexConsumer setLight(int packedLight) {
        return this;
    }
}
