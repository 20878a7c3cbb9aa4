package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** Stand-in for Minecraft's LevelChunk: a generated chunk, loaded or stored. */
public final class LevelChunk extends ChunkAccess{
    public boolean loaded;
    public LevelChunk(ChunkPos pos){super(pos);}
}
