package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's Holder: a registered value and the tags it is in. */
public final class Holder<T>{
    private final T value;
    public final Set<TagKey<T>> tags=new HashSet<>();
    public Holder(T value){this.value=value;}
    public T value(){return value;}
    public boolean is(TagKey<T> tag){return tags.contains(tag);}
}
