/*
 * Builds the whole game setup a test needs in one object, with a server world seeded 42 and the
 * player at 0.5, 64, 0.5. The constructor's steps run in order: the mod must be loaded and the
 * language chosen before the server exists, and the player must exist before the client joins.
 * Tests open a Host in try-with-resources, so close stops the server and disconnects the client
 * even when an assertion fails.
 */
package dev.alrorio;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Test host: the mod loaded once as Forge would, a new server on a temporary world, and a player with the tracker joined by the client. */
public final class Host implements AutoCloseable{
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    /**
     * The client comes from Minecraft.getInstance(), the same object for every Host in a test run,
     * which is why close disconnects it.
     */
    public final Minecraft mc=Minecraft.getInstance();
    public Host() throws IOException{this(true);}
    public Host(boolean tracker) throws IOException{
        ModLoader.load(Dist.CLIENT);
        // English is selected so that the labels and statuses match the literal strings the tests
        // compare.
        Language.setSelected("en_us");
        server=new MinecraftServer(Files.createTempDirectory("alrorio-test"),42L);
        level=server.overworld();
        player=server.addPlayer(level,.5,64,.5);
        // With tracker false, the player's inventory stays empty.
        if(tracker)player.getInventory().add(new ItemStack(AlroRio.TRACKER.get()));
        mc.join(player);mc.tick();
    }
    public <T extends Entity> T spawn(EntityType<T> type,double x,double y,double z){return spawn(level,type,x,y,z);}
    /**
     * Static form, for spawning into a level other than the host's. It returns the typed mob so
     * tests can change it or compare its bounding box.
     */
    public static <T extends Entity> T spawn(ServerLevel level,EntityType<T> type,double x,double y,double z){
        T mob=type.create(level,EntitySpawnReason.COMMAND);
        mob.setPos(x,y,z);level.addFreshEntity(mob);
        return mob;
    }
    /** Server then client, n times. */
    public void ticks(int n){for(int i=0;i<n;i++){server.tick();mc.tick();}}
    /**
     * Stops the server first, then disconnects the client.
     */
    @Override public void close(){server.stop();mc.disconnect();}
}
