package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Forge's registry of a game object type: entries by identifier and by value. */
public final class ForgeRegistry<T>{
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceKey<T>,T> entries=new LinkedHashMap<>();
    private final Map<T,Identifier> keys=new java.util.IdentityHashMap<>();
    ForgeRegistry(ResourceKey<Registry<T>> key){this.key=key;}
    /**
     * Returns the value, while Forge's register returns nothing.
     */
    public synchronized <V extends T> V register(Identifier id,V value){
        if(containsKey(id))throw new IllegalStateException("Duplicate registration "+id);
        entries.put(ResourceKey.create(key,id),value);keys.put(value,id);
        return value;
    }
    public boolean containsKey(Identifier id){return id!=null&&entries.containsKey(ResourceKey.create(key,id));}
    public T getValue(Identifier id){return id==null?null:entries.get(ResourceKey.create(key,id));}
    public Identifier getKey(T value){return keys.get(value);}
    public Set<Map.Entry<ResourceKey<T>,T>> getEntries(){return entries.entrySet();}
}
