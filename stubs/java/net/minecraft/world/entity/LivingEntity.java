package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's LivingEntity: an entity with health. */
public class LivingEntity extends Entity{
    /**
     * Health always starts at 20 here; Minecraft starts it at the type's max health.
     */
    private float health=20;
    public LivingEntity(EntityType<?> type,Level level){super(type,level);}
    public float getHealth(){return health;}
    public void setHealth(float health){this.health=health;}
    public boolean isBaby(){return false;}
    @Override public boolean isAlive(){return super.isAlive()&&health>0;}
    @Override protected void addAdditionalSaveData(CompoundTag tag){tag.putFloat("Health",health);}
}
