package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's TagKey: a tag's registry and identifier. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry,Identifier location){
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry,Identifier location){
        return new TagKey<>(registry,location);
    }
}
