package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

/** Stand-in for Minecraft's RandomState: the world seed's noise; its climate sampler carries only the seed. */
public record RandomState(long seed){
    public record Sampler(long seed){}
    /**
     * The context is ignored here.
     */
    public Sampler createClimateSampler(SamplerContext context){return new Sampler(seed);}
}
