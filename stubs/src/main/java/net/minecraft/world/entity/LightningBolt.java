// Stand-in for Minecraft's lightning bolt entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
