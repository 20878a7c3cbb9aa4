package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.random.WeightedList;
import net.minecraft.world.level.biome.MobSpawnSettings;

/** Stand-in for Minecraft's StructureSpawnOverride: the spawns inside a structure. */
public record StructureSpawnOverride(WeightedList<MobSpawnSettings.SpawnerData> spawns){}
