// Stand-in for Minecraft's entity render dispatcher: the camera and its orientation (this camera does not turn).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Camera camera;

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    public Quaternionf cameraOrientation() {
        // Identity here; Minecraft returns the camera's rotation.
        return new Quaternionf();
    }
}
