// Stand-in for Minecraft's NumericTag (not the real class): a number-valued NBT tag.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
