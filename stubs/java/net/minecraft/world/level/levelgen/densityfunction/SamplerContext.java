package net.minecraft.world.level.levelgen.densityfunction;

/** Stand-in for Minecraft's sampler context; the stand-in's climate has no cache. */
public final class SamplerContext{
    public static final SamplerContext EMPTY_UNCACHED=new SamplerContext();
    private SamplerContext(){}
}
