package net.minecraft.world.phys;

/** Stand-in for Minecraft's AABB: an axis-aligned box. */
public final class AABB{
    public final double minX,minY,minZ,maxX,maxY,maxZ;
    public AABB(double minX,double minY,double minZ,double maxX,double maxY,double maxZ){
        this.minX=minX;this.minY=minY;this.minZ=minZ;this.maxX=maxX;this.maxY=maxY;this.maxZ=maxZ;
    }
    public Vec3 getCenter(){return new Vec3((minX+maxX)/2,(minY+maxY)/2,(minZ+maxZ)/2);}
    public double getSize(){return (maxX-minX+maxY-minY+maxZ-minZ)/3;}
    /**
     * Compares with ==, so 0.0 equals -0.0 and NaN equals nothing, unlike Minecraft's AABB, which
     * uses Double.compare.
     */
    @Override public boolean equals(Object o){
        return o instanceof AABB b&&b.minX==minX&&b.minY==minY&&b.minZ==minZ&&b.maxX==maxX&&b.maxY==maxY&&b.maxZ==maxZ;
    }
    @Override public int hashCode(){return java.util.Objects.hash(minX,minY,minZ,maxX,maxY,maxZ);}
}
