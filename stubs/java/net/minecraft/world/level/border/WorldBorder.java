package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/** Stand-in for Minecraft's WorldBorder: a square around a centre. */
public final class WorldBorder{
    private double centerX,centerZ,size=59999968;
    public void setCenter(double x,double z){centerX=x;centerZ=z;}
    public void setSize(double size){this.size=size;}
    public double getMinX(){return centerX-size/2;}
    public double getMaxX(){return centerX+size/2;}
    public double getMinZ(){return centerZ-size/2;}
    public double getMaxZ(){return centerZ+size/2;}
    private boolean contains(double x,double z){return x>=getMinX()&&x<getMaxX()&&z>=getMinZ()&&z<getMaxZ();}
    public boolean isWithinBounds(BlockPos p){return contains(p.getX(),p.getZ());}
    /** The whole chunk must lie inside. */
    public boolean isWithinBounds(ChunkPos c){return contains(c.x()*16,c.z()*16)&&contains(c.x()*16+15,c.z()*16+15);}
}
