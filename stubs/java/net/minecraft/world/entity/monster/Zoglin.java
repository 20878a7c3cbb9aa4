package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Zoglin; no zoglin type is registered in the stand-in's data. */
public class Zoglin extends Mob{
    public Zoglin(EntityType<? extends Zoglin> type,Level level){super(type,level);}
}
