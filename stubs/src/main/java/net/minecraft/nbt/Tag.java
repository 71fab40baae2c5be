// Stand-in for Minecraft's NBT tag, with the type ids the mod reads.
package net.minecraft.nbt;

public interface Tag {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    int getId();

    Tag copy();
}
