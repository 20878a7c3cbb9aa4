package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Minecraft's Gui: the HUD layers and the open screen, at a fixed GUI size. */
public final class Gui{
    public static final class Hud{
        public boolean hidden;
        public boolean isHidden(){return hidden;}
    }
    public final Hud hud=new Hud();
    public final LayeredDraw layers=new LayeredDraw();
    public int width=480,height=270;
    public Screen screen;
    /** Opens a screen (init runs at the GUI size), or goes back to the game with null. */
    public void setScreen(Screen screen){
        this.screen=screen;
        if(screen!=null)screen.init(Minecraft.getInstance(),width,height);
    }
    /** One frame: the HUD, then the screen over it. */
    public GuiGraphicsExtractor render(int mouseX,int mouseY){
        var graphics=new GuiGraphicsExtractor(width);
        layers.render(graphics,DeltaTracker.ONE);
        if(screen!=null)screen.extractRenderState(graphics,mouseX,mouseY,1f);
        return graphics;
    }
}
