package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Button: a click, or Enter or Space while focused, runs its OnPress. */
public class Button extends AbstractWidget{
    public interface OnPress{void onPress(Button button);}
    public interface CreateNarration{}
    protected static final CreateNarration DEFAULT_NARRATION=new CreateNarration(){};
    private final OnPress onPress;
    protected Button(int x,int y,int width,int height,Component message,OnPress onPress,CreateNarration narration){
        super(x,y,width,height,message);this.onPress=onPress;
    }
    public void onPress(){onPress.onPress(this);}
    @Override protected void onClick(MouseButtonEvent event){onPress();}
    @Override public boolean keyPressed(KeyEvent event){
        if(!active||!isFocused()||event.key()!=257&&event.key()!=32&&event.key()!=335)return false;
        onPress();return true;
    }
    /**
     * A flat grey box with centred white text, not the game's button sprite.
     */
    @Override protected void extractContents(GuiGraphicsExtractor graphics,int mouseX,int mouseY,float delta){
        graphics.fill(getX(),getY(),getX()+getWidth(),getY()+getHeight(),0xff404040);
        graphics.centeredText(Minecraft.getInstance().font,getMessage(),getX()+getWidth()/2,getY()+(getHeight()-8)/2,0xffffffff);
    }
}
