package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's registry: each entry's identifier, and a holder that carries its tags. */
public final class Registry<T>{
    private final Map<T,Identifier> keys=new IdentityHashMap<>();
    /**
     * The registry keeps no holder, unlike Minecraft's.
     */
    public Holder<T> register(Identifier id,T value){
        keys.put(value,id);
        return new Holder<>(value);
    }
    public Identifier getKey(T value){return keys.get(value);}
}
