package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.EntityType;

/** Stand-in for Minecraft's DefaultAttributes: the living types that have attribute defaults. */
public final class DefaultAttributes{
    private static final Set<EntityType<?>> SUPPLIERS=new HashSet<>();
    public static void put(EntityType<?> type){SUPPLIERS.add(type);}
    public static boolean hasSupplier(EntityType<?> type){return SUPPLIERS.contains(type);}
    private DefaultAttributes(){}
}
