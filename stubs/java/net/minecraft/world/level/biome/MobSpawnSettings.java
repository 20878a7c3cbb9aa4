package net.minecraft.world.level.biome;

import java.util.Map;

import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Stand-in for Minecraft's MobSpawnSettings: the weighted spawns of each mob category. */
public record MobSpawnSettings(Map<MobCategory,WeightedList<SpawnerData>> spawns){
    public static final MobSpawnSettings EMPTY=new MobSpawnSettings(Map.of());
    public record SpawnerData(EntityType<?> type,int minCount,int maxCount){}
    public WeightedList<SpawnerData> getMobsToSpawn(MobCategory category){return spawns.getOrDefault(category,WeightedList.of());}
}
