package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BaseSpawner;

/** Stand-in for Minecraft's mob spawner block entity. */
public final class SpawnerBlockEntity extends BlockEntity{
    private final BaseSpawner spawner=new BaseSpawner();
    public SpawnerBlockEntity(BlockPos pos){super(pos);}
    public BaseSpawner getSpawner(){return spawner;}
    @Override protected String id(){return "minecraft:mob_spawner";}
    @Override protected void saveAdditional(CompoundTag tag){spawner.save(tag);}
}
