package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's Vec3. */
public final class Vec3{
    public final double x,y,z;
    public Vec3(double x,double y,double z){this.x=x;this.y=y;this.z=z;}
    public static Vec3 atCenterOf(BlockPos p){return new Vec3(p.getX()+.5,p.getY()+.5,p.getZ()+.5);}
    public Vec3 add(double dx,double dy,double dz){return new Vec3(x+dx,y+dy,z+dz);}
    public Vec3 add(Vec3 o){return add(o.x,o.y,o.z);}
    public Vec3 subtract(Vec3 o){return add(-o.x,-o.y,-o.z);}
    public Vec3 scale(double f){return new Vec3(x*f,y*f,z*f);}
    public double length(){return Math.sqrt(x*x+y*y+z*z);}
    public double distanceToSqr(Vec3 o){return subtract(o).lengthSqr();}
    public double lengthSqr(){return x*x+y*y+z*z;}
    @Override public boolean equals(Object o){return o instanceof Vec3 v&&v.x==x&&v.y==y&&v.z==z;}
    @Override public int hashCode(){return Double.hashCode(x)*961+Double.hashCode(y)*31+Double.hashCode(z);}
    /**
     * Two decimals here, where Minecraft's Vec3 prints each coordinate in full.
     */
    @Override public String toString(){return String.format(java.util.Locale.ROOT,"(%.2f, %.2f, %.2f)",x,y,z);}
}
