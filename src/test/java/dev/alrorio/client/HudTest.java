/*
 * Drives the client side through Host and hand-sent messages, then reads FinderClient.status(),
 * the texts of a rendered frame, and the gizmo lines held by the renderer. The send helper ticks
 * the client after each message, so the message is handled before any assertion. Messages built by
 * the progress helper carry the current epoch. The tests check that stale epochs and other
 * dimensions are ignored, that a new connection resets the selection, when the HUD is shown, the
 * beam's colour and anchor, every status wording, and the eight-point direction.
 */
package dev.alrorio.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.alrorio.FinderNetwork;
import dev.alrorio.FinderNetwork.Habitat;
import dev.alrorio.FinderNetwork.Progress;
import dev.alrorio.Host;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/** FinderClient's state and status, its HUD layer and the beam, as the client runs them. */
class HudTest{
    static final Identifier OVERWORLD=Identifier.fromNamespaceAndPath("minecraft","overworld"),NETHER=Identifier.fromNamespaceAndPath("minecraft","the_nether");

    static void send(Host h,Object message){FinderNetwork.CHANNEL.send(message,PacketDistributor.PLAYER.with(h.player));h.mc.tick();}
    /**
     * The counts are fixed at 5 chunks, 64 blocks and 1 error, which is where the numbers in the
     * expected status texts come from.
     */
    static Progress progress(Identifier dimension,boolean disk,boolean done,BlockPos spawner,Habitat habitat,String reason){
        return new Progress(FinderClient.epoch,dimension,5,64,disk,done,1,spawner,habitat,reason);
    }
    /**
     * A plains habitat at height 64; its block centre, for example 5.5,64.5,3.5 for 5,3, is where
     * the beam stands.
     */
    static Habitat habitat(int x,int z,boolean structure){return new Habitat(new BlockPos(x,64,z),Identifier.fromNamespaceAndPath("minecraft","plains"),structure);}
    static List<String> hud(Host h){return h.mc.render(0,0).texts.stream().map(Text::text).toList();}
    static String status(){return FinderClient.status().getString();}
    /** Glow then core, both from 24 blocks toward the target (or at it, if nearer) straight up 256 blocks. */
    static void assertBeam(Host h,Vec3 target,int color){
        var lines=h.mc.levelRenderer.gizmos;
        assertEquals(2,lines.size());
        var camera=new Vec3(h.player.getX(),h.player.getEyeY(),h.player.getZ());
        // base is the camera moved toward the target by at most 24 blocks, scaled by min(1,
        // 24/length). A target about 42 blocks away gives a factor of about 0.57; a nearer target
        // gives 1, which puts base on the target.
        var offset=target.subtract(camera);var base=camera.add(offset.scale(Math.min(1,24/offset.length())));
        for(int i=0;i<2;i++){
            var line=lines.get(i);
            assertEquals(List.of(i==0?0x40000000|color:0xef000000|color,i==0?9f:3f),List.of(line.color,line.width));
            // Each line starts at base and ends 256 blocks above it, to within 1e-9.
            assertEquals(0,line.start.subtract(base).length(),1e-9);
            assertEquals(0,line.end.subtract(base.add(0,256,0)).length(),1e-9);
        }
    }

    @Test void clientKeepsCurrentRepliesHidesOtherDimensionsAndClearsOnNewConnection() throws Exception{
        try(var h=new Host()){
            var fox=h.spawn(EntityTypes.FOX,30.5,64,30.5);
            FinderClient.choose("minecraft:fox");
            // Right after choosing, before any reply has arrived, the status is Scanning....
            assertEquals("Scanning...",status());
            h.ticks(1);
            assertEquals(fox.getBoundingBox(),FinderClient.box());
            // 42.4 is 30 times the square root of 2, about 42.43, for the fox 30 blocks off on
            // both x and z.
            assertEquals("Found 42.4 blocks away at 30, 64, 30",status());
            // A Result one epoch old is dropped, and the fox's box stays.
            send(h,new FinderNetwork.Result(FinderClient.epoch-1,OVERWORLD,UUID.randomUUID(),-1,new AABB(0,0,0,1,1,1)));
            assertEquals(fox.getBoundingBox(),FinderClient.box());
            // In the Nether the overworld box is hidden and the status reads Scanning.... Back in
            // the overworld, the found status returns, so the state was kept rather than cleared.
            h.player.teleportTo(h.server.getLevel(Level.NETHER),.5,64,.5);h.mc.tick();
            assertNull(FinderClient.box());
            assertEquals("Scanning...",status());
            h.player.teleportTo(h.level,.5,64,.5);h.mc.tick();
            assertEquals("Found 42.4 blocks away at 30, 64, 30",status());
            // Joining again counts as a new connection: the selection is emptied and the status
            // reads Not tracking.
            h.mc.join(h.player);h.mc.tick();
            assertEquals("",FinderClient.selected);
            assertEquals("Not tracking",status());
            assertNull(FinderClient.box());
        }
    }

    @Test void hudLayerShowsTrackedLabelStatusAndDirectionOnlyWhileShownAndTracking() throws Exception{
        try(var h=new Host()){
            h.spawn(EntityTypes.FOX,30.5,64,30.5);
            FinderClient.choose("minecraft:fox|adult|red");
            h.ticks(1);
            // The label joins name, age and variant with middle dots. The status ends with a
            // compass point: SE for a target at +x, +z.
            assertEquals(List.of("Fox · Adult · Red","Found 42.4 blocks away at 30, 64, 30 · SE"),hud(h));
            // Hiding the HUD removes both lines; after a reply, an empty selection removes them as
            // well.
            h.mc.gui.hud.hidden=true;
            assertEquals(List.of(),hud(h));
            h.mc.gui.hud.hidden=false;
            FinderClient.choose("");
            h.ticks(1);
            assertEquals(List.of(),hud(h));
        }
    }

    @Test void beamIsRedAtADistantTargetGoldAtASpawnerElseAtAHabitat() throws Exception{
        try(var h=new Host()){
            var fox=h.spawn(EntityTypes.FOX,30.5,64,30.5);
            FinderClient.choose("minecraft:fox");
            h.ticks(1);
            h.mc.render(0,0);
            // Red, with the beam standing 24 blocks along the way toward the centre of the fox's
            // box.
            assertBeam(h,fox.getBoundingBox().getCenter(),0xff3030);
            fox.setPos(10.5,64,10.5); // within its own render distance: the mob itself shows
            h.mc.render(0,0);
            assertEquals(List.of(),h.mc.levelRenderer.gizmos);
            // A Result with neither UUID nor box clears the mob, so the beam moves to the Progress
            // hints.
            send(h,new FinderNetwork.Result(FinderClient.epoch,OVERWORLD,null,-1,null));
            send(h,progress(OVERWORLD,true,false,new BlockPos(-40,12,300),habitat(500,0,true),""));
            h.mc.render(0,0);
            // When both a spawner and a habitat are present, the gold beam stands on the spawner's
            // block centre, -39.5,12.5,300.5.
            assertBeam(h,new Vec3(-39.5,12.5,300.5),0xf5c66b);
            send(h,progress(OVERWORLD,true,false,null,habitat(5,3,false),""));
            h.mc.render(0,0);
            // Without a spawner, the habitat's centre is used, in the same gold.
            assertBeam(h,new Vec3(5.5,64.5,3.5),0xf5c66b);
            h.mc.gui.hud.hidden=true;
            h.mc.render(0,0);
            // A hidden HUD hides the beam as well.
            assertEquals(List.of(),h.mc.levelRenderer.gizmos);
        }
    }

    @Test void statusNamesEachStageOfTheSearchIgnoringOtherDimensionsAndEpochs() throws Exception{
        try(var h=new Host()){
            FinderClient.choose("minecraft:pig");
            h.ticks(1);
            // Rows run in order, each one a message and the status it must produce. A Progress for
            // another dimension turns the status back to Scanning..., and the one with an older
            // epoch that follows it does not replace it.
            Object[][] cases={
                {progress(OVERWORLD,false,false,null,null,""),"Scanning saved chunks: 5 read, 64 blocks, 1 errors"},
                {progress(OVERWORLD,true,false,null,null,""),"Exploring: 5 chunks, 64 blocks, 1 errors"},
                {progress(OVERWORLD,true,true,null,null,""),"Search complete: 5 chunks, 64 blocks, 1 errors"},
                {progress(OVERWORLD,true,true,null,null,"nether"),"Spawns in the Nether"},
                {progress(OVERWORLD,true,false,new BlockPos(0,64,-99),habitat(100,0,true),""),"Spawner at 0, 64, -99 (99 blocks)"},
                {progress(OVERWORLD,true,false,null,habitat(100,0,true),""),"Likely structure 100 blocks away"},
                {progress(OVERWORLD,true,false,null,habitat(100,0,false),""),"Likely biome 100 blocks away"},
                {progress(NETHER,true,false,new BlockPos(0,64,-99),null,""),"Scanning..."},
                {new Progress(FinderClient.epoch-1,OVERWORLD,5,64,true,true,1,null,null,"nether"),"Scanning..."}};
            for(var c:cases){
                send(h,c[0]);
                assertEquals(c[1],status());
            }
        }
    }

    @Test void directionIsTheNearestOfEightCompassPoints() throws Exception{
        try(var h=new Host()){
            FinderClient.choose("minecraft:pig");
            h.ticks(1);
            // Targets are habitats at x,z relative to the player near the origin. 41,100 still
            // reads S but 42,100 reads SE, because the change comes where x/z passes about 0.414,
            // the tangent of 22.5 degrees.
            Object[][] cases={{0,100,"S"},{41,100,"S"},{42,100,"SE"},{100,100,"SE"},{100,0,"E"},{100,-100,"NE"},{0,-100,"N"},
                {-100,-100,"NW"},{-100,0,"W"},{-100,100,"SW"},{-41,-100,"N"}};
            for(var c:cases){
                send(h,progress(OVERWORLD,true,false,null,habitat((int)c[0],(int)c[1],false),""));
                // The compass point is read from the end of the HUD's second line.
                assertTrue(hud(h).get(1).endsWith(" blocks away · "+c[2]),hud(h)+" "+c[2]);
            }
        }
    }
}
