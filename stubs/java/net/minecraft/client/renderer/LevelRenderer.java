package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.gizmos.Gizmos;

/** Stand-in for Minecraft's LevelRenderer: keeps the gizmos added for the current frame. */
public final class LevelRenderer{
    public final List<Gizmos.Line> gizmos=new ArrayList<>();
    public void addMainThreadGizmos(List<Gizmos.Line> added){gizmos.addAll(added);}
}
