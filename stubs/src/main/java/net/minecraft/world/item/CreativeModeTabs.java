// Stand-in for Minecraft's creative tab keys.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    /**
     * Minecraft types these as ResourceKey, not ResourceLocation.
     */
    public static final ResourceLocation BUILDING_BLOCKS = ResourceLocation.parse("building_blocks");
    public static final ResourceLocation FUNCTIONAL_BLOCKS = ResourceLocation.parse("functional_blocks");
    public static final ResourceLocation REDSTONE_BLOCKS = ResourceLocation.parse("redstone_blocks");
    public static final ResourceLocation TOOLS_AND_UTILITIES = ResourceLocation.parse("tools_and_utilities");
}
