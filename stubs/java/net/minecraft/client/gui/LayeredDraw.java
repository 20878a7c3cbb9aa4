package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.Identifier;

/** Stand-in for the HUD's layers, drawn in the order they were added. */
public final class LayeredDraw{
    public interface Layer{void render(GuiGraphicsExtractor graphics,DeltaTracker delta);}
    private final Map<Identifier,Layer> layers=new LinkedHashMap<>();
    public LayeredDraw add(Identifier id,Layer layer){layers.put(id,layer);return this;}
    public void render(GuiGraphicsExtractor graphics,DeltaTracker delta){layers.values().forEach(l->l.render(graphics,delta));}
}
