package net.minecraft.nbt;

/** Stand-in for Minecraft's NBT tag. */
public interface Tag{
    byte getId();
    /** A value tag: byte 1, short 2, int 3, long 4, float 5, double 6, byte[] 7, string 8, int[] 11, long[] 12. */
    record Value(byte getId,Object value) implements Tag{}
}
