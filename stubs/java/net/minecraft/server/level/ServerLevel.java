package net.minecraft.server.level;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.storage.RegionFile;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * Stand-in for Minecraft's ServerLevel. Every entity is kept with the chunk its position falls in;
 * only those in loaded chunks are in the level (joined, found by id). Players load the chunks
 * within VIEW_DISTANCE of them.
 */
public class ServerLevel extends Level{
    public static final int VIEW_DISTANCE=2;
    private final MinecraftServer server;
    private final DimensionType type;
    private final ServerChunkCache chunkSource;
    private final WorldBorder border=new WorldBorder();
    private final StructureTemplateManager templates=new StructureTemplateManager();
    private final List<Entity> entities=new ArrayList<>();
    public ServerLevel(MinecraftServer server,ResourceKey<Level> dimension,DimensionType type,ChunkGenerator generator){
        super(dimension);this.server=server;this.type=type;chunkSource=new ServerChunkCache(this,generator);
    }
    @Override public boolean isClientSide(){return false;}
    public MinecraftServer getServer(){return server;}
    public ServerChunkCache getChunkSource(){return chunkSource;}
    public long getSeed(){return server.getSeed();}
    public RegistryAccess registryAccess(){return server.registryAccess();}
    public DimensionType dimensionType(){return type;}
    public WorldBorder getWorldBorder(){return border;}
    public int getMinY(){return type.minY();}
    /**
     * Minecraft's getMaxY returns the highest buildable y (min y plus height minus one), but this
     * stub returns min y plus height, one above it.
     */
    public int getMaxY(){return type.minY()+type.height();}
    public StructureTemplateManager getStructureTemplateManager(){return templates;}
    private boolean loaded(Entity e){return areEntitiesLoaded(e.chunkPosition().pack());}
    /**
     * This stub always returns true and lists the entity even if one with the same UUID is already
     * there; Minecraft rejects a duplicate UUID and returns false.
     */
    public boolean addFreshEntity(Entity e){
        entities.add(e);
        if(loaded(e))EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(e,this));
        return true;
    }
    public void removeEntity(Entity e){
        if(entities.remove(e)&&loaded(e))EntityLeaveLevelEvent.BUS.post(new EntityLeaveLevelEvent(e,this));
    }
    void chunkLoaded(ChunkPos pos){
        for(var e:List.copyOf(entities))if(e.chunkPosition().equals(pos))EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(e,this));
    }
    public void loadAround(Player player){
        var c=player.chunkPosition();
        for(int x=-VIEW_DISTANCE;x<=VIEW_DISTANCE;x++)for(int z=-VIEW_DISTANCE;z<=VIEW_DISTANCE;z++)
            chunkSource.load(new ChunkPos(c.x()+x,c.z()+z));
    }
    public Entity getEntity(UUID uuid){
        for(var e:entities)if(e.getUUID().equals(uuid)&&loaded(e))return e;
        return null;
    }
    @Override public Entity getEntity(int id){
        for(var e:entities)if(e.getId()==id&&loaded(e))return e;
        return null;
    }
    public Iterable<Entity> getAllEntities(){return entities.stream().filter(this::loaded).toList();}
    public boolean areEntitiesLoaded(long chunk){
        var c=chunkSource.chunks.get(chunk);return c!=null&&c.loaded;
    }
    public boolean hasChunkAt(BlockPos p){return areEntitiesLoaded(ChunkPos.containing(p).pack());}
    public BlockEntity getBlockEntity(BlockPos p){
        var chunk=chunkSource.getChunkNow(p.getX()>>4,p.getZ()>>4);
        return chunk==null?null:chunk.getBlockEntities().get(p);
    }
    public void setBlockEntity(BlockEntity block){
        chunkSource.chunk(ChunkPos.containing(block.getBlockPos())).getBlockEntities().put(block.getBlockPos(),block);
    }
    /** Writes every generated chunk to region/ and the entities (players aside) to entities/. */
    public void save(int compression) throws IOException{
        var folder=DimensionType.getStorageFolder(dimension(),server.getWorldPath(LevelResource.ROOT));
        Map<ChunkPos,CompoundTag> region=new HashMap<>(),stored=new HashMap<>();
        for(var chunk:chunkSource.chunks.values()){
            var blocks=new ListTag();
            for(var block:chunk.getBlockEntities().values())blocks.add(block.saveWithFullMetadata());
            region.put(chunk.getPos(),new CompoundTag().putInt("xPos",chunk.getPos().x()).putInt("zPos",chunk.getPos().z()).put("block_entities",blocks));
        }
        for(var e:entities)if(!(e instanceof Player))stored.computeIfAbsent(e.chunkPosition(),c->new CompoundTag()
                .putIntArray("Position",new int[]{c.x(),c.z()}).put("Entities",new ListTag())).getListOrEmpty("Entities").add(e.save());
        RegionFile.write(folder.resolve("region"),region,compression);
        RegionFile.write(folder.resolve("entities"),stored,compression);
    }
}
