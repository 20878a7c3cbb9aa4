/*
 * Counts chunk tickets per level, chunk and radius so that several holders can share one ticket.
 * The first acquire adds the ticket to the chunk source, and only the last matching release
 * removes it.
 */
package dev.alrorio;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/** Reference-counted chunk tickets per level, position and radius. */
final class FinderTickets{
    private record Key(ChunkPos pos,int radius){}
    private static final Map<ServerLevel,Map<Key,Integer>> OWNERS=new IdentityHashMap<>();
    static final TicketType TYPE=new TicketType(0L,14);

    static void acquire(ServerLevel level,ChunkPos pos,int radius){
        Map<Key,Integer> refs=OWNERS.computeIfAbsent(level,l->new HashMap<>());
        Key key=new Key(pos,radius);
        // merge returns the new count, so 1 means there was no earlier holder. For example, two
        // acquires give 2, and one release drops the count to 1 while the ticket stays.
        if(refs.merge(key,1,Integer::sum)==1)
            level.getChunkSource().addTicketWithRadius(TYPE,pos,radius);
    }
    static void release(ServerLevel level,ChunkPos pos,int radius){
        Map<Key,Integer> refs=OWNERS.get(level);if(refs==null)return;
        Key key=new Key(pos,radius);
        // Releasing a key that was never acquired does nothing.
        Integer count=refs.get(key);if(count==null)return;
        if(count>1)refs.put(key,count-1);
        else{
            refs.remove(key);
            level.getChunkSource().removeTicketWithRadius(TYPE,pos,radius);
        }
        if(refs.isEmpty())OWNERS.remove(level);
    }
}
