package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

/** Stand-in for Minecraft's Component: text that is literal or translated when it is read. */
public interface Component{
    String getString();
    static MutableComponent literal(String text){return new MutableComponent(()->text);}
    static MutableComponent empty(){return literal("");}
    static MutableComponent translatable(String key,Object... args){
        return new MutableComponent(()->Language.format(key,Arrays.stream(args)
                .map(a->a instanceof Component c?c.getString():String.valueOf(a)).toArray()));
    }
}
