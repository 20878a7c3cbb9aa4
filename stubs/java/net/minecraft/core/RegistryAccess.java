package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's RegistryAccess: the world's data registries by key. */
public final class RegistryAccess{
    private final Map<ResourceKey<?>,Registry<?>> registries=new HashMap<>();
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key){
        return (Registry<T>)registries.computeIfAbsent(key,k->new Registry<>());
    }
}
