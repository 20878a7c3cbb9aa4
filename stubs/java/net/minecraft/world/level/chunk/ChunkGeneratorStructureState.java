package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** Stand-in for Minecraft's ChunkGeneratorStructureState: a level's seed and structure sets. */
public record ChunkGeneratorStructureState(long getLevelSeed,ChunkGenerator generator){
    public List<Holder<StructureSet>> possibleStructureSets(){return generator.structureSets();}
    /**
     * A new RandomState on each call, where Minecraft's keeps one.
     */
    public RandomState randomState(){return new RandomState(getLevelSeed);}
}
