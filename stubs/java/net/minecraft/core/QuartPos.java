package net.minecraft.core;

/** Stand-in for Minecraft's QuartPos: biome cells of 4 blocks. */
public final class QuartPos{
    public static int fromBlock(int block){return block>>2;}
    private QuartPos(){}
}
