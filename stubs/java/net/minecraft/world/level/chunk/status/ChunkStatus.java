package net.minecraft.world.level.chunk.status;

/** Stand-in for Minecraft's ChunkStatus; the stand-in only makes full chunks. */
public final class ChunkStatus{
    public static final ChunkStatus FULL=new ChunkStatus();
    private ChunkStatus(){}
}
