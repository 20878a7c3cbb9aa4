package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's SimpleGizmoCollector. */
public final class SimpleGizmoCollector{
    final List<Gizmos.Line> gizmos=new ArrayList<>();
    public List<Gizmos.Line> drainGizmos(){
        var out=List.copyOf(gizmos);gizmos.clear();return out;
    }
}
