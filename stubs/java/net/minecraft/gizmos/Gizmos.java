package net.minecraft.gizmos;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Gizmos: debug shapes go to the collector that is current on this thread. */
public final class Gizmos{
    public static final class Line{
        public final Vec3 start,end;public final int color;public final float width;public boolean alwaysOnTop;
        Line(Vec3 start,Vec3 end,int color,float width){this.start=start;this.end=end;this.color=color;this.width=width;}
        public Line setAlwaysOnTop(){alwaysOnTop=true;return this;}
    }
    public interface Scope extends AutoCloseable{@Override void close();}
    private static final ThreadLocal<SimpleGizmoCollector> CURRENT=new ThreadLocal<>();
    public static Scope withCollector(SimpleGizmoCollector collector){
        var previous=CURRENT.get();CURRENT.set(collector);
        return ()->CURRENT.set(previous);
    }
    public static Line line(Vec3 start,Vec3 end,int color,float width){
        var line=new Line(start,end,color,width);
        var collector=CURRENT.get();
        if(collector!=null)collector.gizmos.add(line);
        return line;
    }
    private Gizmos(){}
}
