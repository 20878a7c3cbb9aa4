package net.minecraft.world.level.levelgen.structure;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** Stand-in for Minecraft's Structure: the biomes it may start in, its spawn overrides and a square size in blocks. */
public record Structure(Set<Holder<Biome>> biomes,Map<MobCategory,StructureSpawnOverride> spawnOverrides,int size,int y){
    public record GenerationContext(RegistryAccess registryAccess,ChunkGenerator chunkGenerator,BiomeSource biomeSource,
                                    RandomState.Sampler sampler,RandomState randomState,StructureTemplateManager templates,
                                    long seed,ChunkPos chunkPos,Level heightAccessor,Predicate<Holder<Biome>> validBiome){}
    public record GenerationStub(BlockPos position){}
    /** It can start where the biome at the chunk's centre is one it allows. */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context){
        // Always the chunk's centre at the fixed y, where Minecraft's structures choose their own
        // point and height.
        var at=new BlockPos(context.chunkPos().x()*16+8,y,context.chunkPos().z()*16+8);
        var biome=context.biomeSource().createResolver(context.sampler())
                .getNoiseBiome(QuartPos.fromBlock(at.getX()),QuartPos.fromBlock(at.getY()),QuartPos.fromBlock(at.getZ()));
        return context.validBiome().test(biome)?Optional.of(new GenerationStub(at)):Optional.empty();
    }
    public StructureStart start(BlockPos at){
        // One bare box with no pieces: for size 32 at y 64 it spans 33 blocks across and y 64 to
        // 80, where Minecraft builds a start from the structure's pieces.
        return new StructureStart(this,new BoundingBox(at.getX()-size/2,y,at.getZ()-size/2,at.getX()+size/2,y+16,at.getZ()+size/2));
    }
}
