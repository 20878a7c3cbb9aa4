package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's registry: entries by identifier, each in a holder that carries its tags. */
public final class Registry<T>{
    private final Map<Identifier,Holder<T>> entries=new LinkedHashMap<>();
    private final Map<T,Identifier> keys=new IdentityHashMap<>();
    public Holder<T> register(Identifier id,T value){
        var holder=new Holder<>(value);
        entries.put(id,holder);keys.put(value,id);
        return holder;
    }
    public Holder<T> get(Identifier id){return entries.get(id);}
    public Identifier getKey(T value){return keys.get(value);}
}
