package net.minecraft.core;

/** Stand-in for Minecraft's BlockPos: an immutable block position. */
public final class BlockPos{
    private final int x,y,z;
    public BlockPos(int x,int y,int z){this.x=x;this.y=y;this.z=z;}
    public static BlockPos containing(double x,double y,double z){
        return new BlockPos((int)Math.floor(x),(int)Math.floor(y),(int)Math.floor(z));
    }
    public int getX(){return x;}
    public int getY(){return y;}
    public int getZ(){return z;}
    public BlockPos immutable(){return this;}
    public double distSqr(BlockPos o){
        double dx=x-o.x,dy=y-o.y,dz=z-o.z;
        return dx*dx+dy*dy+dz*dz;
    }
    /** 26 bits of x, 26 of z and 12 of y, as the network sends it. */
    public long asLong(){return ((long)x&0x3ffffffL)<<38|((long)z&0x3ffffffL)<<12|(long)y&0xfffL;}
    public static BlockPos of(long packed){
        return new BlockPos((int)(packed>>38),(int)(packed<<52>>52),(int)(packed<<26>>38));
    }
    @Override public boolean equals(Object o){return o instanceof BlockPos p&&p.x==x&&p.y==y&&p.z==z;}
    @Override public int hashCode(){return (y+z*31)*31+x;}
    /**
     * Gives [x, y, z], where Minecraft's Vec3i.toString gives BlockPos{x=…, y=…, z=…}.
     */
    @Override public String toString(){return "["+x+", "+y+", "+z+"]";}
}
