package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Piglin; no piglin type is registered in the stand-in's data. */
public class Piglin extends Mob{
    public Piglin(EntityType<? extends Piglin> type,Level level){super(type,level);}
}
