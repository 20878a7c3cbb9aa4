package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;

/** Stand-in for Minecraft's integrated server: a world folder, its levels and its players. */
public class MinecraftServer{
    private final Path root;
    private final long seed;
    private final RegistryAccess registries=new RegistryAccess();
    private final Map<ResourceKey<Level>,ServerLevel> levels=new LinkedHashMap<>();
    private final List<ServerPlayer> players=new ArrayList<>();
    /** The region-file-compression setting: 1 gzip, 2 zlib (the default), 3 none, 4 LZ4. */
    public int regionCompression=2;
    public MinecraftServer(Path root,long seed){
        this.root=root;this.seed=seed;
        for(var level:VanillaWorld.levels(this))levels.put(level.dimension(),level);
    }
    public Path getWorldPath(LevelResource resource){return root.resolve(resource.id()).normalize();}
    public long getSeed(){return seed;}
    public RegistryAccess registryAccess(){return registries;}
    public ServerLevel getLevel(ResourceKey<Level> dimension){return levels.get(dimension);}
    public ServerLevel overworld(){return levels.get(Level.OVERWORLD);}
    public ServerPlayer addPlayer(ServerLevel level,double x,double y,double z){
        var player=new ServerPlayer(level);
        player.setPos(x,y,z);level.addFreshEntity(player);level.loadAround(player);
        players.add(player);
        return player;
    }
    public void logout(ServerPlayer player){
        if(!players.remove(player))return;
        player.level().removeEntity(player);
        PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }
    /** One game tick: messages from the client are handled, then each player ticks and keeps the chunks around it loaded. */
    public void tick(){
        SimpleChannel.handleQueued(NetworkDirection.PLAY_TO_SERVER);
        for(var player:List.copyOf(players)){
            player.tickCount++;
            player.level().loadAround(player);
            TickEvent.PlayerTickEvent.Post.BUS.post(new TickEvent.PlayerTickEvent.Post(player));
        }
    }
    public void saveAll() throws IOException{for(var level:levels.values())level.save(regionCompression);}
    /**
     * Saves nothing, while Minecraft's server saves every level as it stops.
     */
    public void stop(){
        List.copyOf(players).forEach(this::logout);
        for(var level:levels.values())LevelEvent.Unload.BUS.post(new LevelEvent.Unload(level));
        ServerStoppedEvent.BUS.post(new ServerStoppedEvent(this));
    }
}
