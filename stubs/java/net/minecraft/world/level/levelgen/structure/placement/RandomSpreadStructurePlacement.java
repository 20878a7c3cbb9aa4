package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Random;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/** Stand-in for Minecraft's random spread: one potential chunk per spacing-sized region, derived from the seed and salt. */
public final class RandomSpreadStructurePlacement extends StructurePlacement{
    private final int spacing,separation,salt;
    public RandomSpreadStructurePlacement(int spacing,int separation,int salt){this.spacing=spacing;this.separation=separation;this.salt=salt;}
    public int spacing(){return spacing;}
    public ChunkPos getPotentialStructureChunk(long seed,int x,int z){
        int rx=Math.floorDiv(x,spacing),rz=Math.floorDiv(z,spacing);
        var random=new Random(seed+salt+rx*341873128712L+rz*132897987541L);
        return new ChunkPos(rx*spacing+random.nextInt(spacing-separation),rz*spacing+random.nextInt(spacing-separation));
    }
    public boolean isStructureChunk(ChunkGeneratorStructureState state,int x,int z){
        // Checks the potential chunk only; Minecraft's placement also applies its frequency and
        // exclusion zone.
        return getPotentialStructureChunk(state.getLevelSeed(),x,z).equals(new ChunkPos(x,z));
    }
}
