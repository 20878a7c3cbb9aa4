/*
 * Runs each player's server-side entity search and reports it to that player. A request arrives
 * through select, which validates the type, checks for a tracker and stores a Session keyed by
 * player UUID with the request epoch and a FinderSearch. Each player tick then advances that
 * search and periodically sends result and progress packets tagged with the epoch. Sessions end on
 * an empty or rejected request, on logout or on server stop, and closing a session closes its
 * search. All searches share one lazily created background worker.
 */
package dev.alrorio;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid=AlroRio.ID)public final class FinderServer{
    private static final class Session{
        final long epoch;
        final String type;
        FinderSearch search;
        Session(long epoch,String type){this.epoch=epoch;this.type=type;}
        void close(){if(search!=null)search.close();}
    }
    private static final Map<UUID,Session> SESSIONS=new HashMap<>();
    private static ExecutorService io;
    /**
     * A single daemon worker is created when none exists or when stop has shut the previous one
     * down.
     */
    private static ExecutorService executor(){
        if(io==null||io.isShutdown())
            io=Executors.newSingleThreadExecutor(r->{Thread t=new Thread(r,"alrorio-read-only-scan");t.setDaemon(true);return t;});
        return io;
    }
    public static void select(ServerPlayer p,FinderNetwork.Select m){
        if(p==null)return;
        // An empty type cancels the player's session, and no reply is sent.
        if(m.type().isEmpty()){
            Session old=SESSIONS.remove(p.getUUID());
            if(old!=null)old.close();
            return;
        }
        TargetSpec spec;
        try{spec=TargetSpec.parse(m.type());}catch(IllegalArgumentException e){
            reject(p,m.epoch());
            return;
        }
        var id=Identifier.tryParse(spec.type());
        // The type must be registered and have a default attribute supplier; otherwise the player
        // gets the invalid reply.
        if(id==null||!ForgeRegistries.ENTITY_TYPES.containsKey(id)||
           !DefaultAttributes.hasSupplier(ForgeRegistries.ENTITY_TYPES.getValue(id))){
            reject(p,m.epoch());
            return;
        }
        boolean owns=false;
        for(int i=0;i<p.getInventory().getContainerSize();i++)
            if(p.getInventory().getItem(i).is(AlroRio.TRACKER.get()))owns=true;
        // Without a tracker anywhere in the inventory the request is dropped silently, and any
        // existing session is left as it was.
        if(!owns)return;
        Session old=SESSIONS.put(p.getUUID(),new Session(m.epoch(),spec.encoded()));
        if(old!=null)old.close();
        Session session=SESSIONS.get(p.getUUID());
        session.search=new FinderSearch(p,session.type,executor());
        // One refresh, advance and send run right away, so the request is answered without waiting
        // for a tick that is a multiple of four.
        session.search.refreshTarget(p);
        session.search.advance(p);
        send(p,session);
    }
    private static void reject(ServerPlayer p,long epoch){
        Session old=SESSIONS.remove(p.getUUID());
        if(old!=null)old.close();
        // Sends an empty result and a finished progress marked invalid, both tagged with the
        // rejected request's epoch.
        FinderNetwork.CHANNEL.send(FinderNetwork.Result.of(
                epoch,p.level().dimension().identifier(),null),PacketDistributor.PLAYER.with(p));
        FinderNetwork.CHANNEL.send(new FinderNetwork.Progress(
                epoch,p.level().dimension().identifier(),0L,0,true,true,0,null,null,"invalid"),
                PacketDistributor.PLAYER.with(p));
    }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent.Post e){
        if(!(e.player() instanceof ServerPlayer p))return;
        Session s=SESSIONS.get(p.getUUID());if(s==null)return;
        // The search restarts from the player's position after a dimension change, or when nothing
        // has been found and the player is more than 64 chunks from the origin on either axis. For
        // example, origin chunk (0,0) and player chunk (65,-10) give max(65,10)=65, which restarts
        // the search.
        if(s.search==null||s.search.level!=p.level()||
           (s.search.target()==null&&Math.max(Math.abs(p.chunkPosition().x()-s.search.origin.x()),
           Math.abs(p.chunkPosition().z()-s.search.origin.z()))>64)){
           s.close();s.search=new FinderSearch(p,s.type,executor());
        }
        // The search advances on every tick, but the target is refreshed and packets are sent only
        // on every fourth tick.
        if(p.tickCount%4==0)s.search.refreshTarget(p);
        s.search.advance(p);
        if(p.tickCount%4==0)send(p,s);
    }
    private static void send(ServerPlayer p,Session s){
        FinderNetwork.CHANNEL.send(FinderNetwork.Result.of(s.epoch,p.level().dimension().identifier(),s.search.target()),
                PacketDistributor.PLAYER.with(p));
        FinderNetwork.CHANNEL.send(s.search.progress(s.epoch),PacketDistributor.PLAYER.with(p));
    }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e){
        Session s=SESSIONS.remove(e.getEntity().getUUID());
        if(s!=null)s.close();
    }
    @SubscribeEvent(priority=-127)
    public static void despawn(MobSpawnEvent.AllowDespawn e){
        // Runs at low priority so that earlier handlers decide first; a protected entity's despawn
        // is denied unless a handler has already set ALLOW.
        if(e.getResult()!=Result.ALLOW&&FinderSearch.protects(e.getEntity()))e.setResult(Result.DENY);
    }
    @SubscribeEvent public static void stop(ServerStoppedEvent e){
        // Empties every static cache and shuts the worker down, so the next server run starts
        // empty and executor() builds a new worker.
        SESSIONS.values().forEach(Session::close);SESSIONS.clear();
        LivingIndex.clear();
        BiomeHints.clear();if(io!=null)io.shutdownNow();io=null;
        SavedCandidateCache.clear();
    }
}
