package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's DimensionType: height range and environment attributes. */
public record DimensionType(int minY,int height,EnvironmentAttributeMap attributes){
    /** The overworld saves at the world's root, the nether under DIM-1, others under dimensions/. */
    public static Path getStorageFolder(ResourceKey<Level> dimension,Path root){
        if(dimension.equals(Level.OVERWORLD))return root;
        if(dimension.equals(Level.NETHER))return root.resolve("DIM-1");
        // The End lands here too, under dimensions/minecraft/the_end, where Minecraft saves it
        // under DIM1.
        return root.resolve("dimensions").resolve(dimension.identifier().getNamespace()).resolve(dimension.identifier().getPath());
    }
}
