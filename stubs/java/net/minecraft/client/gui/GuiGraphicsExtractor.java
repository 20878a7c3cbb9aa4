package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** Stand-in for Minecraft's GuiGraphicsExtractor: records what a frame draws (fills, texts, tooltip) so it can be read back. */
public final class GuiGraphicsExtractor{
    public record Fill(int x1,int y1,int x2,int y2,int color){}
    public record Text(String text,int x,int y,int color){}
    public final List<Fill> fills=new ArrayList<>();
    public final List<Text> texts=new ArrayList<>();
    public List<String> tooltip=List.of();
    private final int width;
    private final Matrix3x2fStack pose=new Matrix3x2fStack(16);
    public GuiGraphicsExtractor(int width){this.width=width;}
    public int guiWidth(){return width;}
    public Matrix3x2fStack pose(){return pose;}
    private Vector2f at(int x,int y){return pose.transformPosition(new Vector2f(x,y));}
    public void fill(int x1,int y1,int x2,int y2,int color){
        var a=at(x1,y1);var b=at(x2,y2);
        fills.add(new Fill(Math.round(a.x),Math.round(a.y),Math.round(b.x),Math.round(b.y),color));
    }
    public void outline(int x,int y,int width,int height,int color){
        fill(x,y,x+width,y+1,color);fill(x,y+height-1,x+width,y+height,color);
        fill(x,y+1,x+1,y+height-1,color);fill(x+width-1,y+1,x+width,y+height-1,color);
    }
    /**
     * The font and the shadow flag are ignored; the game would also draw the text's shadow.
     */
    public void text(Font font,String text,int x,int y,int color,boolean shadow){
        var a=at(x,y);texts.add(new Text(text,Math.round(a.x),Math.round(a.y),color));
    }
    public void text(Font font,String text,int x,int y,int color){text(font,text,x,y,color,true);}
    public void text(Font font,Component text,int x,int y,int color,boolean shadow){text(font,text.getString(),x,y,color,shadow);}
    public void centeredText(Font font,Component text,int x,int y,int color){
        String s=text.getString();text(font,s,x-font.width(s)/2,y,color,true);
    }
    /**
     * The image and position are dropped; only the lines are kept, in this frame's record.
     */
    public void setTooltipForNextFrame(Font font,List<Component> lines,Optional<?> image,int x,int y){
        tooltip=lines.stream().map(Component::getString).toList();
    }
    public void setTooltipForNextFrame(Font font,Component line,int x,int y){setTooltipForNextFrame(font,List.of(line),Optional.empty(),x,y);}
}
