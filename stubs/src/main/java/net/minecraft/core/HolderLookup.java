// Stand-in for Minecraft's registry lookup; the stand-in stacks read BuiltInRegistries directly.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
