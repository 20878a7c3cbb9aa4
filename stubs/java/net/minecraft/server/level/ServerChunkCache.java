package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * Stand-in for Minecraft's ServerChunkCache. A chunk is generated (with the structures that start
 * in it) when first asked for, and stays unloaded until getChunkFuture or a ticket loads it; loaded
 * chunks stay loaded. Tickets are kept by type, position and radius.
 */
public class ServerChunkCache{
    public record Ticket(TicketType type,ChunkPos pos,int radius){}
    public final List<Ticket> tickets=new ArrayList<>();
    final Map<Long,LevelChunk> chunks=new HashMap<>();
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final ChunkGeneratorStructureState state;
    ServerChunkCache(ServerLevel level,ChunkGenerator generator){
        this.level=level;this.generator=generator;state=new ChunkGeneratorStructureState(level.getSeed(),generator);
    }
    public ChunkGenerator getGenerator(){return generator;}
    public ChunkGeneratorStructureState getGeneratorState(){return state;}
    public LevelChunk getChunkNow(int x,int z){
        var chunk=chunks.get(new ChunkPos(x,z).pack());
        return chunk!=null&&chunk.loaded?chunk:null;
    }
    /**
     * Ignores status and requireChunk and completes at once with the chunk loaded; Minecraft's
     * future may finish on a later tick or with an error.
     */
    public CompletableFuture<ChunkResult<ChunkAccess>> getChunkFuture(int x,int z,ChunkStatus status,boolean requireChunk){
        return CompletableFuture.completedFuture(ChunkResult.of(load(new ChunkPos(x,z))));
    }
    /** The chunk, generated if it never was; loading it is up to the caller. */
    public LevelChunk chunk(ChunkPos pos){
        var chunk=chunks.get(pos.pack());
        if(chunk!=null)return chunk;
        chunk=new LevelChunk(pos);chunks.put(pos.pack(),chunk);
        var sampler=state.randomState().createClimateSampler(SamplerContext.EMPTY_UNCACHED);
        for(var set:generator.structureSets())
            if(set.value().placement() instanceof RandomSpreadStructurePlacement p&&p.isStructureChunk(state,pos.x(),pos.z()))
                for(var entry:set.value().structures()){
                    Structure s=entry.structure().value();
                    var stub=s.findValidGenerationPoint(new Structure.GenerationContext(level.registryAccess(),generator,
                            generator.getBiomeSource(),sampler,state.randomState(),level.getStructureTemplateManager(),
                            level.getSeed(),pos,level,s.biomes()::contains));
                    if(stub.isPresent()){chunk.putStart(s,s.start(stub.get().position()));break;}
                }
        return chunk;
    }
    public LevelChunk load(ChunkPos pos){
        var chunk=chunk(pos);
        if(!chunk.loaded){chunk.loaded=true;level.chunkLoaded(pos);}
        return chunk;
    }
    /**
     * Loads the whole square at once and removal unloads nothing; in Minecraft tickets take effect
     * on later ticks and chunks unload once no ticket holds them.
     */
    public void addTicketWithRadius(TicketType type,ChunkPos pos,int radius){
        tickets.add(new Ticket(type,pos,radius));
        for(int x=-radius;x<=radius;x++)for(int z=-radius;z<=radius;z++)load(new ChunkPos(pos.x()+x,pos.z()+z));
    }
    public void removeTicketWithRadius(TicketType type,ChunkPos pos,int radius){tickets.remove(new Ticket(type,pos,radius));}
}
