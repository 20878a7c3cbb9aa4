package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's AbstractWidget: a box on a screen that can be hovered, focused and clicked. */
public abstract class AbstractWidget{
    private final int x,y,width,height;
    private Component message;
    private boolean focused,hovered;
    public boolean active=true;
    protected AbstractWidget(int x,int y,int width,int height,Component message){
        this.x=x;this.y=y;this.width=width;this.height=height;this.message=message;
    }
    public int getX(){return x;}
    public int getY(){return y;}
    public int getWidth(){return width;}
    public int getHeight(){return height;}
    public Component getMessage(){return message;}
    public void setMessage(Component message){this.message=message;}
    public boolean isFocused(){return focused;}
    public void setFocused(boolean focused){this.focused=focused;}
    public boolean isHoveredOrFocused(){return hovered||focused;}
    /**
     * Bounds only: the game's widget also has to be active and visible to count as under the
     * mouse.
     */
    public boolean isMouseOver(double mx,double my){return mx>=x&&my>=y&&mx<x+width&&my<y+height;}
    public void extractRenderState(GuiGraphicsExtractor graphics,int mouseX,int mouseY,float delta){
        hovered=isMouseOver(mouseX,mouseY);
        extractContents(graphics,mouseX,mouseY,delta);
    }
    protected abstract void extractContents(GuiGraphicsExtractor graphics,int mouseX,int mouseY,float delta);
    public boolean mouseClicked(MouseButtonEvent event,boolean doubleClick){
        if(!active||event.button()!=0||!isMouseOver(event.x(),event.y()))return false;
        onClick(event);return true;
    }
    protected void onClick(MouseButtonEvent event){}
    public boolean keyPressed(KeyEvent event){return false;}
    public boolean charTyped(char c){return false;}
}
