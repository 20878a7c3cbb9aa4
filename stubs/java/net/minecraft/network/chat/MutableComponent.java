package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;

/** Stand-in for Minecraft's MutableComponent: contents, appended siblings and a style. */
public final class MutableComponent implements Component{
    private final Supplier<String> contents;
    private final List<Component> siblings=new ArrayList<>();
    public ChatFormatting style;
    MutableComponent(Supplier<String> contents){this.contents=contents;}
    public MutableComponent append(Component sibling){siblings.add(sibling);return this;}
    public MutableComponent append(String text){return append(Component.literal(text));}
    /**
     * Keeps only the last formatting, where Minecraft's adds each one to the style.
     */
    public MutableComponent withStyle(ChatFormatting style){this.style=style;return this;}
    @Override public String getString(){
        var out=new StringBuilder(contents.get());
        for(Component c:siblings)out.append(c.getString());
        return out.toString();
    }
}
