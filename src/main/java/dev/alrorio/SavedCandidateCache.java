/*
 * Extracts entity-type candidates from saved NBT and indexes them by dimension folder and type.
 * Each observe call replaces the record for one dimension, chunk and data kind. Entity data gives
 * entity positions with UUIDs, and chunk data gives spawner block entities with the ids they can
 * spawn. Records sit in an access-ordered map capped at 4096, and any record that is replaced or
 * evicted also has its entries taken out of the type index, keeping the two maps in step. Every
 * public method locks the class.
 */
package dev.alrorio;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;

/** Per-dimension index of entity types found in saved chunk and entity data, bounded by least recent use. */
public final class SavedCandidateCache{
    private static final int MAX_RECORDS=4096;
    private record Key(Path dimension,long chunk,boolean entities){}
    private record Typed(String type,SavedWorldScan.Candidate candidate){}
    private record EntryKey(Key record,SavedWorldScan.Candidate candidate){}
    private static final LinkedHashMap<Key,List<Typed>> RECORDS=
            new LinkedHashMap<>(128,.75f,true);
    private static final Map<Path,Map<String,Map<EntryKey,SavedWorldScan.Candidate>>> TYPES=
            new HashMap<>();

    public static synchronized void observe(Path folder,ChunkPos chunk,boolean entities,
                                            CompoundTag data){
        // The folder is made absolute and normalized, so different path strings for the same
        // folder share one key.
        Key key=new Key(folder.toAbsolutePath().normalize(),chunk.pack(),entities);
        // A chunk observed again first loses its previous entries, so stale candidates do not
        // survive a rewrite.
        List<Typed> old=RECORDS.remove(key);if(old!=null)remove(key,old);
        ArrayList<Typed> entries=new ArrayList<>();
        if(data!=null)if(entities){
            entities(data.getListOrEmpty("Entities"),entries);
        }else{
            // Data wrapped in a Level tag is unwrapped, and the list is read from block_entities
            // when present, otherwise from TileEntities.
            CompoundTag level=data.contains("Level")?data.getCompoundOrEmpty("Level"):data;
            for(Tag v:level.getListOrEmpty(level.contains("block_entities")?"block_entities":"TileEntities")){
                // A set for each block entity stops an id named in both SpawnData and
                // SpawnPotentials from giving two candidates at one position; missing coordinates
                // default to 0.
                CompoundTag tag=(CompoundTag)v;HashSet<String> ids=new HashSet<>();
                String id=tag.getCompoundOrEmpty("SpawnData").getCompoundOrEmpty("entity").getStringOr("id","");
                if(!id.isEmpty())ids.add(id);
                for(Tag potential:tag.getListOrEmpty("SpawnPotentials")){
                    id=((CompoundTag)potential).getCompoundOrEmpty("data")
                            .getCompoundOrEmpty("entity").getStringOr("id","");
                    if(!id.isEmpty())ids.add(id);}
                BlockPos position=new BlockPos(tag.getIntOr("x",0),tag.getIntOr("y",0),tag.getIntOr("z",0));
                for(String type:ids)entries.add(new Typed(type,new SavedWorldScan.Candidate(
                        position,null,true)));
            }
        }
        RECORDS.put(key,List.copyOf(entries));
        // EntryKey includes the record key, so equal candidates from different records stay
        // separate and each record removes only its own.
        for(Typed entry:entries)TYPES.computeIfAbsent(key.dimension,k->new HashMap<>())
                .computeIfAbsent(entry.type,k->new HashMap<>()).put(new EntryKey(key,entry.candidate),entry.candidate);
        // observe re-inserts its key and the map is in access order, so the first entry is the
        // record observed longest ago; eviction starts there until the size is back at the cap.
        while(RECORDS.size()>MAX_RECORDS){
            var it=RECORDS.entrySet().iterator();var eldest=it.next();remove(eldest.getKey(),eldest.getValue());it.remove();
        }
    }
    private static void entities(ListTag tags,List<Typed> entries){
        for(Tag value:tags){
            CompoundTag t=(CompoundTag)value;
            String id=t.getStringOr("id","");
            // A kept entity needs an id, a readable UUID and a Pos of three finite numbers; a
            // Health tag, when present, must be above zero.
            if(!id.isEmpty()&&t.read("UUID",UUIDUtil.CODEC).isPresent()&&
                    (!t.contains("Health")||t.getFloatOr("Health",0f)>0f)){
                ListTag pos=t.getListOrEmpty("Pos");
                if(pos.size()==3&&Double.isFinite(pos.getDoubleOr(0,0))&&Double.isFinite(pos.getDoubleOr(1,0))&&Double.isFinite(pos.getDoubleOr(2,0)))
                    entries.add(new Typed(id,new SavedWorldScan.Candidate(BlockPos.containing(
                            pos.getDoubleOr(0,0),pos.getDoubleOr(1,0),pos.getDoubleOr(2,0)),
                            t.read("UUID",UUIDUtil.CODEC).orElseThrow(),false)));
            }
            // Passengers are scanned recursively whether or not their vehicle qualified.
            entities(t.getListOrEmpty("Passengers"),entries);
        }
    }
    private static void remove(Key key,List<Typed> entries){
        var dimension=TYPES.get(key.dimension);if(dimension==null)return;
        for(Typed entry:entries){
            var type=dimension.get(entry.type);
            if(type!=null){type.remove(new EntryKey(key,entry.candidate));if(type.isEmpty())dimension.remove(entry.type);}
        }
        if(dimension.isEmpty())TYPES.remove(key.dimension);
    }
    public static synchronized List<SavedWorldScan.Candidate> get(Path folder,String type){
        var dimension=TYPES.get(folder.toAbsolutePath().normalize());
        var entries=dimension==null?null:dimension.get(type);
        // distinct merges equal candidates that came from different records; an unknown folder or
        // type gives an empty list.
        return entries==null?List.of():entries.values().stream().distinct().toList();
    }
    public static synchronized void clear(){RECORDS.clear();TYPES.clear();}
    private SavedCandidateCache(){}
}
