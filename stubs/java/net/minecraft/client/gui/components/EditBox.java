package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's EditBox: typed text goes at the end, Backspace takes the last character; each change calls the responder. */
public class EditBox extends AbstractWidget{
    private final Font font;
    private String value="";
    private int maxLength=32,textColor=0xffe0e0e0;
    private Component hint;
    private Consumer<String> responder;
    public EditBox(Font font,int x,int y,int width,int height,Component message){super(x,y,width,height,message);this.font=font;}
    /**
     * Ignored here; in the game it toggles the border and moves the text inside it.
     */
    public void setBordered(boolean bordered){}
    public void setTextColor(int color){textColor=color;}
    public void setMaxLength(int length){maxLength=length;}
    public void setHint(Component hint){this.hint=hint;}
    public void setResponder(Consumer<String> responder){this.responder=responder;}
    public String getValue(){return value;}
    public void setValue(String text){
        String next=text.length()>maxLength?text.substring(0,maxLength):text;
        if(next.equals(value))return;
        value=next;
        if(responder!=null)responder.accept(value);
    }
    /**
     * Only control characters are refused, where the game's box also drops characters not allowed
     * in chat.
     */
    @Override public boolean charTyped(char c){
        if(!active||!isFocused()||Character.isISOControl(c))return false;
        setValue(value+c);return true;
    }
    @Override public boolean keyPressed(KeyEvent event){
        if(!active||!isFocused()||event.key()!=259)return false;
        if(!value.isEmpty())setValue(value.substring(0,value.length()-1));
        return true;
    }
    @Override protected void extractContents(GuiGraphicsExtractor graphics,int mouseX,int mouseY,float delta){
        if(value.isEmpty()&&hint!=null)graphics.text(font,hint.getString(),getX(),getY(),0xff808080);
        else graphics.text(font,font.plainSubstrByWidth(value,getWidth()),getX(),getY(),textColor);
    }
}
