package net.minecraft.world.entity.monster.zombie;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Zombie: a mob that can be a baby. */
public class Zombie extends Mob{
    private boolean baby;
    public Zombie(EntityType<? extends Zombie> type,Level level){super(type,level);}
    public void setBaby(boolean baby){this.baby=baby;}
    @Override public boolean isBaby(){return baby;}
    @Override protected void addAdditionalSaveData(CompoundTag tag){super.addAdditionalSaveData(tag);tag.putBoolean("IsBaby",baby);}
}
