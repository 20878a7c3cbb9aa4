package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's EnvironmentAttributeMap: each modifier here replaces the value beneath it. */
public final class EnvironmentAttributeMap{
    private final Map<EnvironmentAttribute<?>,Object> values=new HashMap<>();
    public <T> EnvironmentAttributeMap set(EnvironmentAttribute<T> attribute,T value){values.put(attribute,value);return this;}
    @SuppressWarnings("unchecked")
    public <T> T applyModifier(EnvironmentAttribute<T> attribute,T base){return (T)values.getOrDefault(attribute,base);}
}
