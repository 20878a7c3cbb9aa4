package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's ChunkPos: a 16×16 column. */
public record ChunkPos(int x,int z){
    public static ChunkPos containing(BlockPos p){return new ChunkPos(p.getX()>>4,p.getZ()>>4);}
    public long pack(){return x&0xffffffffL|((long)z&0xffffffffL)<<32;}
    public BlockPos getWorldPosition(){return new BlockPos(x<<4,0,z<<4);}
}
