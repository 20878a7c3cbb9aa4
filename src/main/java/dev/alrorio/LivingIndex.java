/*
 * Finds the living entity of a given type that is closest to a player, in each server level. A
 * level's index is built on first use by scanning all its entities; after that, join and leave
 * events add and remove entries by type and UUID. Levels without an index ignore those events,
 * because the first scan picks up their entities. Unloading a level drops its index, and clear
 * drops all of them.
 */
package dev.alrorio;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Index of living entities per level and type, kept current by join and leave events. */
@Mod.EventBusSubscriber(modid=AlroRio.ID)public final class LivingIndex{
    private static final Map<ServerLevel,LivingIndex> LEVELS=new IdentityHashMap<>();
    private final Map<EntityType<?>,Map<UUID,LivingEntity>> types=new HashMap<>();

    private void add(Entity e){
        if(e instanceof LivingEntity living)
            types.computeIfAbsent(e.getType(),t->new HashMap<>()).put(e.getUUID(),living);
    }
    /**
     * Empty type buckets are removed, so a type with no entities left returns no bucket at all.
     */
    private void remove(Entity e){
        var bucket=types.get(e.getType());
        if(bucket!=null){
            bucket.remove(e.getUUID());
            if(bucket.isEmpty())types.remove(e.getType());
        }
    }
    static LivingIndex of(ServerLevel level){
        var index=LEVELS.get(level);if(index!=null)return index;
        index=new LivingIndex();
        // Entities present when the index is built are added here; later arrivals come through
        // join.
        for(Entity entity:level.getAllEntities())index.add(entity);
        LEVELS.put(level,index);return index;
    }

    public static Entity nearest(ServerPlayer player,EntityType<?> type){
        return nearest(player,type,e->true);
    }
    public static Entity nearest(ServerPlayer player,EntityType<?> type,
                                 Predicate<Entity> matches){
        // Squared distances are compared against an infinite radius, so any eligible entity can
        // win. Looking the UUID up in the level must return this same object, which skips entries
        // that the level has replaced or dropped while the index still holds them.
        var bucket=of(player.level()).types.get(type);if(bucket==null)return null;
        return Nearest.find(bucket.values(),e->e!=player&&e.isAlive()&&!e.isRemoved()
                &&!e.isSpectator()&&player.level().getEntity(e.getUUID())==e&&matches.test(e),
                player::distanceToSqr,Double.POSITIVE_INFINITY);
    }

    @SubscribeEvent(priority=-127)
    public static void join(EntityJoinLevelEvent event){
        if(event.getLevel()instanceof ServerLevel l){
            var index=LEVELS.get(l);
            if(index!=null)index.add(event.getEntity());
        }
    }
    @SubscribeEvent public static void leave(EntityLeaveLevelEvent event){
        if(event.getLevel()instanceof ServerLevel l){
            var index=LEVELS.get(l);
            if(index!=null)index.remove(event.getEntity());
        }
    }
    @SubscribeEvent public static void unload(LevelEvent.Unload event){
        if(event.getLevel()instanceof ServerLevel l)LEVELS.remove(l);
    }
    public static void clear(){
        LEVELS.clear();
    }
    private LivingIndex(){}
}
