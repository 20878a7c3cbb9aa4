package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Player. */
public abstract class Player extends LivingEntity{
    private final Inventory inventory=new Inventory();
    protected Player(EntityType<? extends Player> type,Level level){super(type,level);}
    public Inventory getInventory(){return inventory;}
}
