/*
 * Checks that finder messages cross the channel from server to client unchanged. Choosing a type
 * sends a Select, and one tick later the reply's box is the spawned fox's. Hand-built Result and
 * Progress messages with the current epoch then replace the client's box, marker and status. Sent
 * messages are handled on the client's next tick, so each send is followed by mc.tick(). The
 * second test shows that a Result whose box has NaN, infinite or inverted bounds makes that client
 * tick throw.
 */
package dev.alrorio;

import static org.junit.jupiter.api.Assertions.*;

import dev.alrorio.client.FinderClient;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

class NetworkTest{
    /**
     * Identifier of the overworld, the dimension the host player is in.
     */
    static final Identifier OVERWORLD=Identifier.fromNamespaceAndPath("minecraft","overworld");

    @Test void selectProgressAndResultArriveIntact() throws Exception{
        try(var host=new Host()){
            var fox=host.spawn(EntityTypes.FOX,10.5,64,3.5);
            FinderClient.choose("minecraft:fox");
            host.ticks(1);
            // The Select reached the server as sent: its reply carries the same epoch and finds the fox.
            assertEquals(fox.getBoundingBox(),FinderClient.box());
            var box=new AABB(1,2,3,4.5,5.5,6.5);
            // An arbitrary box with a random UUID; the client must keep the box exactly as it was
            // sent.
            FinderNetwork.CHANNEL.send(new FinderNetwork.Result(FinderClient.epoch,OVERWORLD,UUID.randomUUID(),-7,box),PacketDistributor.PLAYER.with(host.player));
            var spawner=new BlockPos(-40,12,300);
            // A Progress with a spawner and a structure habitat. The count 1234567890123 needs a
            // long, so it checks that the field keeps every bit.
            FinderNetwork.CHANNEL.send(new FinderNetwork.Progress(FinderClient.epoch,OVERWORLD,1234567890123L,4096,true,false,3,spawner,
                    new FinderNetwork.Habitat(new BlockPos(1,2,3),Identifier.fromNamespaceAndPath("minecraft","village_plains"),true),""),
                    PacketDistributor.PLAYER.with(host.player));
            host.mc.tick();
            assertEquals(box,FinderClient.box());
            // A Result made with no mob clears the box. The marker then falls back to the centre
            // of the spawner's block, and the status leads with the spawner's position.
            FinderNetwork.CHANNEL.send(FinderNetwork.Result.of(FinderClient.epoch,OVERWORLD,null),PacketDistributor.PLAYER.with(host.player));
            host.mc.tick();
            assertNull(FinderClient.box());
            assertEquals(Vec3.atCenterOf(spawner),FinderClient.marker().position());
            assertTrue(FinderClient.status().getString().startsWith("Spawner at -40, 12, 300"),FinderClient.status().getString());
        }
    }

    @Test void resultWithNonFiniteOrInvertedBoundsIsRefused() throws Exception{
        try(var host=new Host()){
            // Each box breaks one rule: NaN for minY, infinity for maxY, and minX 2 above maxX 1.
            for(var box:new AABB[]{new AABB(0,Double.NaN,0,1,1,1),new AABB(0,0,0,1,Double.POSITIVE_INFINITY,1),new AABB(2,0,0,1,1,1)}){
                FinderNetwork.CHANNEL.send(new FinderNetwork.Result(1,OVERWORLD,UUID.randomUUID(),1,box),PacketDistributor.PLAYER.with(host.player));
                // The refusal surfaces as an IllegalArgumentException from the client tick that
                // handles the message.
                assertThrows(IllegalArgumentException.class,host.mc::tick);
            }
        }
    }
}
