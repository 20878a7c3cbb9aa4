package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font: every glyph is 6 pixels wide. */
public final class Font{
    public int width(String text){return text.codePointCount(0,text.length())*6;}
    public String plainSubstrByWidth(String text,int width){
        int chars=Math.max(0,width/6);
        return text.codePointCount(0,text.length())<=chars?text:text.substring(0,text.offsetByCodePoints(0,chars));
    }
}
