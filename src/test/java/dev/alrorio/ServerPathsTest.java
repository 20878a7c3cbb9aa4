/*
 * Runs the server side of the finder through Host. Choosing a type on the client sends a Select,
 * and each test ticks until the client's box, status or last accepted Progress shows the expected
 * stage. The tests cover: replacing and ending a search; the every-fourth-tick nearest-mob update
 * and its chunk tickets; the saved-world scan and its candidate cache; exploration bounded by the
 * world border, with spawner and habitat hints; the reasons that end a search; despawn protection;
 * rebuilding after moves, and cleanup on logout and stop; invalid selections; and age and variant
 * filters. Private static state is read by reflection, so the field names used here must match
 * those classes.
 */
package dev.alrorio;

import static net.minecraft.world.entity.EntityTypes.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.alrorio.client.FinderClient;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache.Ticket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.entity.living.MobSpawnEvent.AllowDespawn;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;

class ServerPathsTest{
    /**
     * Reads a static field by name after making it accessible; any reflection failure becomes an
     * AssertionError instead of a checked exception.
     */
    static Object field(Class<?> c,String name){
        try{var f=c.getDeclaredField(name);f.setAccessible(true);return f.get(null);}catch(ReflectiveOperationException e){throw new AssertionError(e);}
    }
    /** The last Progress the client accepted for its epoch. */
    static FinderNetwork.Progress progress(){return (FinderNetwork.Progress)field(FinderClient.class,"progress");}
    /**
     * Ticks until done holds or max ticks have passed, then returns done's final value, so false
     * means the limit was reached.
     */
    static boolean until(Host h,BooleanSupplier done,int max){
        // A little wall time per tick, as in the game, lets the background scan keep up.
        for(int i=0;i<max&&!done.getAsBoolean();i++){h.ticks(1);LockSupport.parkNanos(2_000_000);}
        return done.getAsBoolean();
    }
    /**
     * True once the client's box equals the entity's current bounding box.
     */
    static boolean found(Host h,Entity e,int max){return until(h,()->e.getBoundingBox().equals(FinderClient.box()),max);}
    /**
     * Looks for this mod's ticket on a chunk with an exact radius. Radius 3 is the lock on a
     * target and its neighbours; radius 0 is a single chunk the search loads for itself.
     */
    static boolean ticket(Host h,ChunkPos c,int radius){return h.level.getChunkSource().tickets.contains(new Ticket(FinderTickets.TYPE,c,radius));}
    /**
     * Posts an AllowDespawn for the mob with before as its starting result, and returns whatever
     * result the handlers leave.
     */
    static Result despawn(Mob mob,Result before){var e=new AllowDespawn(mob);e.setResult(before);AllowDespawn.BUS.post(e);return e.getResult();}

    @Test void selectReplacesIgnoresWithoutTrackerAndEndsOnEmpty() throws Exception{
        try(var host=new Host()){
            var fox=host.spawn(FOX,10.5,64,3.5);var pig=host.spawn(PIG,-20.5,64,-20.5);
            // One tick is enough for a loaded fox: the Select is handled and the Result arrives
            // within the same server-then-client step.
            FinderClient.choose("minecraft:fox");host.ticks(1);
            assertEquals(fox.getBoundingBox(),FinderClient.box());
            FinderClient.choose("minecraft:pig");host.ticks(1);
            assertEquals(pig.getBoundingBox(),FinderClient.box());
            // The new selection moved the lock: the pig's chunk now holds the radius 3 ticket and
            // the fox's chunk has lost it.
            assertTrue(ticket(host,pig.chunkPosition(),3));assertFalse(ticket(host,fox.chunkPosition(),3));
            // Emptying slot 0 takes the tracker away. After that, a new Select gets no Progress
            // even after 8 ticks, and the pig's lock stays.
            host.player.getInventory().setItem(0,ItemStack.EMPTY);
            FinderClient.choose("minecraft:fox");host.ticks(8);
            assertNull(progress());assertTrue(ticket(host,pig.chunkPosition(),3));
            // Even without the tracker, an empty selection ends the search and frees every ticket.
            FinderClient.choose("");host.ticks(1);
            assertTrue(host.level.getChunkSource().tickets.isEmpty());
        }
    }

    @Test void nearestLoadedMobIsSentEveryFourthTickAndLocked() throws Exception{
        try(var host=new Host()){
            // At first there is only one pig, 20 blocks out on both axes, so it becomes the target
            // and its chunk is locked.
            var far=host.spawn(PIG,20.5,64,20.5);
            FinderClient.choose("minecraft:pig");host.ticks(1);
            assertTrue(FinderClient.isTarget(far));assertTrue(ticket(host,far.chunkPosition(),3));
            var near=host.spawn(PIG,-5.5,64,-5.5);
            // The nearer pig takes over within 8 ticks, and the player's tickCount of 4 shows the
            // switch happened on the fourth tick.
            assertTrue(found(host,near,8));
            assertEquals(4,host.player.tickCount);
            // The box follows the locked pig at once, with no tick in between. After one tick the
            // lock sits on its new chunk -2,0 (-20.5 and 5.5 shifted right by 4) and has left the
            // far pig's chunk.
            near.setPos(-20.5,64,5.5);
            assertEquals(near.getBoundingBox(),FinderClient.box());
            host.ticks(1);
            assertTrue(ticket(host,new ChunkPos(-2,0),3));assertFalse(ticket(host,far.chunkPosition(),3));
            // With the locked pig gone, the search falls back to the remaining far pig.
            near.discard();
            assertTrue(found(host,far,8));
            // Unloading the level must remove its entry from LivingIndex's LEVELS map.
            LevelEvent.Unload.BUS.post(new LevelEvent.Unload(host.level));
            assertFalse(((Map<?,?>)field(LivingIndex.class,"LEVELS")).containsKey(host.level));
            FinderClient.choose("");host.ticks(1);
            assertTrue(host.level.getChunkSource().tickets.isEmpty());
        }
    }

    @Test void savedWorldScanFindsSavedMobsSpawnersAndCachesCandidates() throws Exception{
        try(var host=new Host()){
            // Both mobs are hundreds of blocks from the player, and saveAll writes them out so the
            // search can reach them through saved data.
            var pig=host.spawn(PIG,300.5,64,-400.5);var zombie=host.spawn(ZOMBIE,-300.5,64,-300.5);
            host.server.saveAll();
            FinderClient.choose("minecraft:pig");
            boolean held=false;
            // held records whether a radius 0 ticket was ever seen on the pig's chunk during the
            // search. Afterwards only the radius 3 lock may remain there.
            for(int i=0;i<100&&!pig.getBoundingBox().equals(FinderClient.box());i++){host.ticks(1);held|=ticket(host,pig.chunkPosition(),0);}
            assertEquals(pig.getBoundingBox(),FinderClient.box());
            assertTrue(held);assertFalse(ticket(host,pig.chunkPosition(),0));assertTrue(ticket(host,pig.chunkPosition(),3));
            // A sheep spawner that exists only as a block entity. After the save, the sheep search
            // must report its position as Progress.spawner.
            var spawner=new SpawnerBlockEntity(new BlockPos(-500,20,500));spawner.getSpawner().setEntityId(SHEEP);
            host.level.setBlockEntity(spawner);host.server.saveAll();
            FinderClient.choose("minecraft:sheep");
            assertTrue(until(host,()->progress()!=null&&spawner.getBlockPos().equals(progress().spawner()),100));
            // Without the saved entities the zombie is still found: the cache hands it to the next search.
            var root=host.server.getWorldPath(LevelResource.ROOT);
            // Renaming the entities folder hides every saved entity region from a new scan.
            Files.move(root.resolve("entities"),root.resolve("gone"));
            FinderClient.choose("minecraft:zombie");
            assertTrue(found(host,zombie,60));
        }
    }

    @Test void explorationFindsSpawnersInsideTheBorderAndStructureAndBiomeHabitats() throws Exception{
        try(var host=new Host()){
            // Chunks -6 to 7 lie inside; the spawner and the biome habitat are locked with their neighbours, also inside.
            var border=host.level.getWorldBorder();border.setSize(224);border.setCenter(16,16);
            var spawner=new SpawnerBlockEntity(new BlockPos(70,20,-40));spawner.getSpawner().setEntityId(PIG);host.level.setBlockEntity(spawner);
            FinderClient.choose("minecraft:pig");
            // The search is complete once exploration has run out of chunks inside the border.
            assertTrue(until(host,()->progress()!=null&&progress().complete(),200));
            assertEquals(spawner.getBlockPos(),progress().spawner());
            // Chunks -6 to 7 on each axis must be loaded, while the ring just outside, at -7 and
            // 8, must not be.
            for(int x=-7;x<=8;x++)for(int z=-7;z<=8;z++)
                assertEquals(x>-7&&x<8&&z>-7&&z<8,host.level.getChunkSource().getChunkNow(x,z)!=null,x+","+z);
            // The border is widened again before the villager search so exploration can reach a
            // village.
            border.setSize(59999968);border.setCenter(0,0);
            // The village's chunks are loaded under the lock anyway, so watch for loads of its own (radius 0).
            var seen=new HashSet<ChunkPos>();var tickets=host.level.getChunkSource().tickets;
            // Each call records which chunks had radius 0 tickets at that moment, then reports
            // whether a habitat has been sent.
            BooleanSupplier village=()->{tickets.forEach(t->{if(t.radius()==0)seen.add(t.pos());});return progress()!=null&&progress().habitat()!=null;};
            FinderClient.choose("minecraft:villager");
            assertTrue(until(host,village,100));
            assertTrue(progress().habitat().structure());assertEquals("minecraft:village_plains",progress().habitat().source().toString());
            var c=ChunkPos.containing(progress().habitat().position());
            // Within 12 more ticks, each of the 24 chunks around the habitat's chunk must have had
            // a radius 0 load of its own; (x|z)!=0 skips the centre chunk.
            assertTrue(until(host,()->{village.getAsBoolean();for(int x=-2;x<=2;x++)for(int z=-2;z<=2;z++)
                if((x|z)!=0&&!seen.contains(new ChunkPos(c.x()+x,c.z()+z)))return false;return true;},12));
            FinderClient.choose("minecraft:fox");
            assertTrue(until(host,()->progress()!=null&&progress().habitat()!=null,100));
            // For foxes the habitat comes from a biome, taiga, at x 512 or beyond.
            assertFalse(progress().habitat().structure());assertEquals("minecraft:taiga",progress().habitat().source().toString());
            assertTrue(progress().habitat().position().getX()>=512);
        }
    }

    @Test void restrictionsEndExpansionAfterTheDiskPass() throws Exception{
        try(var host=new Host()){
            // The blaze is saved 250 blocks out on both axes, so the disk pass finds it.
            var blaze=host.spawn(BLAZE,250.5,64,250.5);host.server.saveAll();
            FinderClient.choose("minecraft:blaze");
            assertTrue(found(host,blaze,150));
            blaze.discard();
            // With the blaze discarded, the search ends with reason nether and never loads chunk
            // 4,0.
            assertTrue(until(host,()->progress()!=null&&progress().complete(),150));
            assertEquals("nether",progress().reason());
            assertNull(host.level.getChunkSource().getChunkNow(4,0));
            // So it does when each disk pass spans more than 1200 advance calls.
            FinderClient.choose("minecraft:blaze");host.ticks(1);
            // ACTIVE is expected to hold just this search; its age field is raised by 1200 on
            // every check below.
            var search=((Set<?>)field(FinderSearch.class,"ACTIVE")).iterator().next();var age=FinderSearch.class.getDeclaredField("age");age.setAccessible(true);
            assertTrue(until(host,()->{try{age.setLong(search,age.getLong(search)+1200);}catch(IllegalAccessException e){throw new AssertionError(e);}return progress()!=null&&progress().complete();},150));
            // The axolotl search with variant blue ends with reason breeding.
            FinderClient.choose("minecraft:axolotl|any|blue");
            assertTrue(until(host,()->progress()!=null&&progress().complete(),150));
            assertEquals("breeding",progress().reason());
            // With the border shrunk to 32 blocks, the pig search ends with reason border.
            host.level.getWorldBorder().setSize(32);
            FinderClient.choose("minecraft:pig");
            assertTrue(until(host,()->progress()!=null&&progress().complete(),150));
            assertEquals("border",progress().reason());
        }
    }

    @Test void despawnIsDeniedForTargetLoadingChunksAndLockNeighbours() throws Exception{
        try(var host=new Host()){
            FinderClient.choose("minecraft:pig");
            // Handles the queued Select on the server without a client tick. No pig exists yet, so
            // every ticket must have radius 0.
            SimpleChannel.handleQueued(NetworkDirection.PLAY_TO_SERVER);
            var tickets=host.level.getChunkSource().tickets;
            assertTrue(tickets.stream().allMatch(t->t.radius()==0));
            var c=tickets.get(0).pos();
            // One pig goes in the middle of the first ticketed chunk, at c*16+8 (for chunk 3, x
            // 56), and another 400 blocks out.
            var target=host.spawn(PIG,c.x()*16+8,64,c.z()*16+8);var far=host.spawn(PIG,400.5,64,400.5);
            // Only the pig in a chunk the search is loading is denied despawn; the far pig keeps
            // DEFAULT.
            assertEquals(Result.DENY,despawn(target,Result.DEFAULT));assertEquals(Result.DEFAULT,despawn(far,Result.DEFAULT));
            assertTrue(found(host,target,8));
            // d moves one chunk farther from the origin along x, on whichever side c lies.
            int d=c.x()>=0?16:-16;
            var next=host.spawn(PIG,target.getX()+d,64,target.getZ());var two=host.spawn(PIG,target.getX()+2*d,64,target.getZ());
            // Once the target is locked, a pig in the neighbouring chunk is protected too. A pig
            // two chunks out is not, and neither is a zombie in the neighbouring chunk.
            assertEquals(Result.DENY,despawn(target,Result.DEFAULT));assertEquals(Result.DENY,despawn(next,Result.DEFAULT));
            assertEquals(Result.DEFAULT,despawn(two,Result.DEFAULT));
            assertEquals(Result.DEFAULT,despawn(host.spawn(ZOMBIE,next.getX(),64,next.getZ()),Result.DEFAULT));
            // An ALLOW already set is left unchanged, even for the target.
            assertEquals(Result.ALLOW,despawn(target,Result.ALLOW));
        }
    }

    @Test void searchIsRebuiltOnMovesAndEndsOnLogoutAndStop() throws Exception{
        try(var host=new Host()){
            host.spawn(PIG,300.5,64,300.5);host.server.saveAll();
            // Four ticks let the fox search start and find nothing near the origin.
            FinderClient.choose("minecraft:fox");host.ticks(4);
            // More than 64 chunks away with nothing found, the search starts again around the player.
            host.player.teleportTo(host.level,.5,64,1200.5);
            // z 1200.5 lies in chunk 75, so loading chunk 0,78, three chunks farther on, shows
            // exploration restarted around the new position.
            assertTrue(until(host,()->host.level.getChunkSource().getChunkNow(0,78)!=null,100));
            var nether=host.server.getLevel(Level.NETHER);
            // Entering the Nether moves the search there: Progress names the Nether, and the
            // overworld's tickets are released.
            host.player.teleportTo(nether,.5,64,1200.5);
            assertTrue(until(host,()->progress().dimension().equals(Level.NETHER.identifier()),8));
            assertTrue(host.level.getChunkSource().tickets.isEmpty());
            // Coming back brings overworld tickets back within four ticks.
            host.player.teleportTo(host.level,.5,64,1200.5);host.ticks(4);
            assertFalse(host.level.getChunkSource().tickets.isEmpty());
            // Logout drops every ticket, but the pig candidates cached for this world root and the
            // biome catalogues remain until the server stops.
            host.server.logout(host.player);
            assertTrue(host.level.getChunkSource().tickets.isEmpty());
            var root=host.server.getWorldPath(LevelResource.ROOT);
            assertFalse(SavedCandidateCache.get(root,"minecraft:pig").isEmpty());
            assertFalse(((Map<?,?>)field(BiomeHints.class,"CATALOGS")).isEmpty());
            // Stopping the server clears the candidate cache for this root, the catalogues and the
            // living index.
            host.server.stop();
            assertTrue(SavedCandidateCache.get(root,"minecraft:pig").isEmpty());
            assertTrue(((Map<?,?>)field(BiomeHints.class,"CATALOGS")).isEmpty());
            assertTrue(((Map<?,?>)field(LivingIndex.class,"LEVELS")).isEmpty());
        }
    }

    @Test void malformedUnknownAndAttributelessTypesAreAnsweredInvalid() throws Exception{
        try(var host=new Host()){
            // An unknown age word, an id that is not a registered type, and minecraft:item, a type
            // without attributes.
            for(var bad:new String[]{"minecraft:fox|old|any","minecraft:dragon_egg","minecraft:item"}){
                FinderClient.choose(bad);host.ticks(1);
                // Each bad selection gets, after one tick, a Result with no UUID and a complete
                // Progress with reason invalid.
                assertNull(((FinderNetwork.Result)field(FinderClient.class,"result")).uuid(),bad);
                assertTrue(progress().complete(),bad);assertEquals("invalid",progress().reason(),bad);
            }
        }
    }

    @Test void ageAndVariantFiltersPickTheMatchingMob() throws Exception{
        try(var host=new Host()){
            // In each group, the mob that matches the filter is the farther one, so a filter that
            // was ignored would pick a nearer decoy.
            host.spawn(FOX,3.5,64,.5).setVariant("snow");host.spawn(FOX,-6.5,64,.5).setAge(-1);
            var fox=host.spawn(FOX,-9.5,64,.5);fox.setVariant("snow");fox.setAge(-1);
            host.spawn(ZOMBIE,3.5,64,3.5).setBaby(true);var zombie=host.spawn(ZOMBIE,-9.5,64,9.5);
            host.spawn(SHEEP,3.5,64,-3.5);var sheep=host.spawn(SHEEP,9.5,64,-9.5);sheep.setVariant(11);
            // Saved only: the adult pig is nearer, the baby is told by its saved Age.
            host.spawn(PIG,200.5,64,.5);var pig=host.spawn(PIG,300.5,64,.5);pig.setAge(-1);host.server.saveAll();
            // Every query starts with a fresh choose, and found allows 100 ticks so the saved pigs
            // can be reached.
            for(var e:Map.of("minecraft:fox|baby|snow",fox,"minecraft:zombie|adult|any",zombie,"minecraft:sheep|any|blue",sheep,"minecraft:pig|baby|any",pig).entrySet()){
                FinderClient.choose(e.getKey());
                assertTrue(found(host,e.getValue(),100),e.getKey());
            }
        }
    }
}
