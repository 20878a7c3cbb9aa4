package net.minecraft.world.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Level: a dimension, seen by the server or by the client. */
public abstract class Level{
    public static final ResourceKey<Level> OVERWORLD=ResourceKey.create(Registries.DIMENSION,Identifier.fromNamespaceAndPath("minecraft","overworld"));
    public static final ResourceKey<Level> NETHER=ResourceKey.create(Registries.DIMENSION,Identifier.fromNamespaceAndPath("minecraft","the_nether"));
    private final ResourceKey<Level> dimension;
    protected Level(ResourceKey<Level> dimension){this.dimension=dimension;}
    public ResourceKey<Level> dimension(){return dimension;}
    public abstract boolean isClientSide();
    public abstract Entity getEntity(int id);
}
