package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** Stand-in for Minecraft's ChunkGenerator: biomes and structure sets, no terrain. */
public record ChunkGenerator(BiomeSource getBiomeSource,List<Holder<StructureSet>> structureSets){}
