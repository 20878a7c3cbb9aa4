package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's AgeableMob: a negative age is a baby. */
public class AgeableMob extends Mob{
    private int age;
    public AgeableMob(EntityType<? extends AgeableMob> type,Level level){super(type,level);}
    public void setAge(int age){this.age=age;}
    @Override public boolean isBaby(){return age<0;}
    @Override protected void addAdditionalSaveData(CompoundTag tag){super.addAdditionalSaveData(tag);tag.putInt("Age",age);}
}
