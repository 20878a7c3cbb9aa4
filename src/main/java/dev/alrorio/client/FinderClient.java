/*
 * Holds client-side state for one chosen tracking target and turns it into HUD and screen text.
 * Choosing a type sends a Select packet tagged with a fresh epoch, and incoming Result and
 * Progress packets are kept only while they carry that epoch and a type is selected. The box,
 * marker and status methods derive what to show from that state, preferring the target's box, then
 * a spawner position, then a habitat position, then scan progress. A client tick clears everything
 * whenever the connection object changes, and hud draws a label, status and compass direction on
 * an overlay layer that overlays registers.
 */
package dev.alrorio.client;

import dev.alrorio.FinderNetwork;
import dev.alrorio.TargetSpec;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid="alrorio",value=Dist.CLIENT)
public final class FinderClient {
    @SubscribeEvent public static void overlays(AddGuiOverlayLayersEvent event){
        event.getLayeredDraw().add(Identifier.fromNamespaceAndPath("alrorio","tracking"),FinderClient::hud);
    }

    /**
     * An empty string means nothing is tracked; box, marker, status, hud and the receive methods
     * all check for it before using result or progress.
     */
    public static String selected="";
    /**
     * Bumped on every choose and every connection change, so a reply that was sent for an earlier
     * request fails the equality test in receive and receiveProgress.
     */
    public static long epoch;
    private static FinderNetwork.Result result;
    private static FinderNetwork.Progress progress;
    /**
     * Kept as a plain Object only so tick can compare it by reference with the current connection.
     */
    private static Object connection;

    public static void open(){
        var client=Minecraft.getInstance();
        if(client.player!=null)client.gui.setScreen(new FinderScreen());
    }

    /**
     * Results and progress are cleared before the epoch is bumped, so nothing from the previous
     * target is shown while the server answers. An empty type, as sent by the screen's stop
     * button, leaves the client idle.
     */
    public static void choose(String type){
        selected=type;
        result=null;
        progress=null;
        epoch++;
        FinderNetwork.CHANNEL.send(new FinderNetwork.Select(epoch,type),PacketDistributor.SERVER.noArg());
    }

    public static void receive(FinderNetwork.Result received){
        if(received.epoch()==epoch&&!selected.isEmpty())result=received;
    }

    public static void receiveProgress(FinderNetwork.Progress received){
        if(received.epoch()==epoch&&!selected.isEmpty())progress=received;
    }

    private static FinderNetwork.Progress progress(){
        var client=Minecraft.getInstance();
        // Progress is hidden while the player is in a different dimension from the one the
        // progress was reported for.
        return progress!=null&&client.level!=null&&progress.dimension().equals(client.level.dimension().identifier())?progress:null;
    }

    public static Component scanStatus(){
        var info=progress();
        if(info==null)return Component.translatable("alrorio.scanning.start");
        // A non-empty reason replaces the scan counts entirely, and the translation key is built
        // from the reason string.
        if(!info.reason().isEmpty())return Component.translatable("alrorio.reason."+info.reason());
        // Picks complete, otherwise expand when diskDone is set, otherwise saved; every key gets
        // scanned, radius and errors as arguments.
        return Component.translatable(info.complete()?"alrorio.scanning.complete":info.diskDone()?"alrorio.scanning.expand":"alrorio.scanning.saved",info.scanned(),info.radius(),info.errors());
    }

    public static AABB box(){
        var client=Minecraft.getInstance();
        // Null when nothing is tracked, no result or box has arrived yet, or the player is not in
        // the result's dimension.
        if(selected.isEmpty()||result==null||result.box()==null||client.level==null||!client.level.dimension().identifier().equals(result.dimension()))return null;
        var entity=client.level.getEntity(result.entityId());
        // If the entity is not loaded on this client, or its id now belongs to a different entity,
        // the server's box is used as sent; a loaded matching entity gives its live box, or null
        // once it has died.
        if(entity==null||!entity.getUUID().equals(result.uuid()))return result.box();
        return entity.isAlive()?entity.getBoundingBox():null;
    }

    public record Marker(Vec3 position,int color){}

    public static Marker marker(){
        var client=Minecraft.getInstance();
        if(client.level==null||client.player==null||selected.isEmpty())return null;
        var target=box();
        if(target!=null){
            var entity=client.level.getEntity(result.entityId());
            // result is non-null here because box returned a box. No marker is drawn while the
            // target entity is near enough to be rendered normally, so the marker only points at
            // targets out of render range.
            if(entity!=null&&entity.getUUID().equals(result.uuid())&&entity.shouldRenderAtSqrDistance(entity.distanceToSqr(client.gameRenderer.mainCamera().position())))return null;
            return new Marker(target.getCenter(),0xff3030);
        }
        var info=progress();
        if(info==null)return null;
        // A spawner wins over a habitat; both use the amber colour, while the found target uses
        // red.
        if(info.spawner()!=null)return new Marker(Vec3.atCenterOf(info.spawner()),0xf5c66b);
        return info.habitat()==null?null:new Marker(Vec3.atCenterOf(info.habitat().position()),0xf5c66b);
    }

    public static Component status(){
        var client=Minecraft.getInstance();
        var target=box();
        if(selected.isEmpty())return Component.translatable("alrorio.idle");
        if(target==null){
            var info=progress();
            if(info!=null&&info.spawner()!=null){
                var position=info.spawner();
                // Distance is rounded to whole blocks with the root locale, so the decimal
                // separator does not change with the player's language.
                return Component.translatable("alrorio.spawner",position.getX(),position.getY(),position.getZ(),String.format(Locale.ROOT,"%.0f",Math.sqrt(client.player.distanceToSqr(Vec3.atCenterOf(position)))));
            }
            if(info!=null&&info.habitat()!=null){
                var habitat=info.habitat();
                return Component.translatable(habitat.structure()?"alrorio.habitat.structure":"alrorio.habitat.biome",String.format(Locale.ROOT,"%.0f",Math.sqrt(client.player.distanceToSqr(Vec3.atCenterOf(habitat.position())))));
            }
            return scanStatus();
        }
        var center=target.getCenter();
        // Distance keeps one decimal; x and z come from the box centre and y from its bottom, each
        // floored, so a centre x of -0.5 is shown as -1.
        return Component.translatable("alrorio.found",String.format(Locale.ROOT,"%.1f",Math.sqrt(client.player.distanceToSqr(center))),(int)Math.floor(center.x),(int)Math.floor(target.minY),(int)Math.floor(center.z));
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent.Post event){
        var client=Minecraft.getInstance();
        // A new connection, or none after leaving a server, resets the selection and bumps the
        // epoch so late packets from the old session are dropped.
        if(connection!=client.getConnection()){
            selected="";
            result=null;
            progress=null;
            epoch++;
            connection=client.getConnection();
        }
    }

    public static void hud(GuiGraphicsExtractor graphics,DeltaTracker timer){
        var client=Minecraft.getInstance();
        if(client.gui.hud.isHidden()||selected.isEmpty()||client.player==null)return;
        int y=36,right=graphics.guiWidth()-36;var status=status();
        var target=box();
        var info=progress();
        // Uses the same order of preference as marker: target box, then spawner, then habitat.
        var location=target!=null?target.getCenter():info!=null&&info.spawner()!=null?Vec3.atCenterOf(info.spawner()):info!=null&&info.habitat()!=null?Vec3.atCenterOf(info.habitat().position()):null;
        String direction="";
        if(location!=null){
            // atan2(dx, dz) is 0 toward +z (south) and grows toward +x (east); rounding to the
            // nearest eighth of a turn and taking floorMod 8 picks the name. A target 10 blocks
            // east gives pi/2, index 2, "E"; one 10 blocks west gives -pi/2, index -2, which
            // floorMod turns into 6, "W".
            double heading=Math.atan2(location.x-client.player.getX(),location.z-client.player.getZ());
            String[] names={"S","SE","E","NE","N","NW","W","SW"};
            direction=names[Math.floorMod((int)Math.round(heading/(Math.PI/4)),8)];
        }
        String label=TargetSpec.parse(selected).label().getString();
        String compass=direction.isEmpty()?"":" · "+direction,detail=status.getString()+compass;
        // The panel fits the wider of label and detail plus 22 pixels of padding, and never
        // exceeds the screen width minus 16.
        int width=Math.min(graphics.guiWidth()-16,Math.max(client.font.width(detail),client.font.width(label))+22);
        graphics.fill(8,y,8+width,y+34,0xd9161d28);
        graphics.fill(8,y,10,y+34,0xffff5353);
        graphics.text(client.font,client.font.plainSubstrByWidth(label,right),17,y+6,0xffffc9a0);
        graphics.text(client.font,client.font.plainSubstrByWidth(detail,right),17,y+20,0xffffffff);
    }

    public static boolean isTarget(Entity entity){
        // True only for the tracked UUID and only while box is non-null, so a dead target or one
        // in another dimension stops counting.
        return result!=null&&entity.getUUID().equals(result.uuid())&&box()!=null;
    }
}
