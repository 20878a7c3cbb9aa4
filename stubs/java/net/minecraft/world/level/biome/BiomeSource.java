package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;

/** Stand-in for Minecraft's BiomeSource: a fixed set of possible biomes and the biome the world is given at each position. */
public final class BiomeSource{
    /** The biome at a position in 4-block cells. */
    public interface Resolver{Holder<Biome> getNoiseBiome(int x,int y,int z);}
    private final Set<Holder<Biome>> possible;
    private final Resolver layout;
    public BiomeSource(Set<Holder<Biome>> possible,Resolver layout){this.possible=possible;this.layout=layout;}
    public Set<Holder<Biome>> possibleBiomes(){return possible;}
    public Resolver createResolver(RandomState.Sampler sampler){return layout;}
}
