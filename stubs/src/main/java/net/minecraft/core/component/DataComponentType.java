// Stand-in for Minecraft's data component type, a key of an item stack's components.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
