/*
 * Drives one full tracker session in a single process. After loading the mod for the client side,
 * it builds a world with two foxes and a sheep, saves it, and joins a player who holds the
 * tracker. Using the item opens the picker. The query is replayed there as key presses plus typed
 * characters, then submitted, and Start is pressed if the age and variant screen replaces the
 * picker. Every 20 ticks the loop renders a frame and prints the HUD texts and the first beam
 * line. It stops once FinderClient.box() holds a box, or after tick 2000.
 */
package dev.alrorio.example;

import dev.alrorio.AlroRio;
import dev.alrorio.client.FinderClient;
import dev.alrorio.client.VariantScreen;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Does the host's part with the stand-in in stubs/: loads the mod as Forge does, runs an integrated
 * server and its client in one process, uses the tracker, types the query (first argument, "fox" by
 * default) into the picker and prints the HUD every 20 ticks until the status says found.
 */
public final class Example{
    public static void main(String[] args) throws Exception{
        // Several arguments are joined with spaces, so a two-word query can be passed unquoted.
        String query=args.length>0?String.join(" ",args):"fox";
        ModLoader.load(Dist.CLIENT);
        // The world lives in a new temporary directory, so every run starts with no earlier saves.
        var server=new MinecraftServer(Files.createTempDirectory("alrorio-world"),42L);
        var level=server.overworld();
        // A fox near the player, one farther, and a sheep in a chunk that stays unloaded: it is only in the saved region files.
        spawn(level,EntityTypes.FOX,9.5,64,6.5);
        spawn(level,EntityTypes.FOX,-20.5,64,25.5);
        spawn(level,EntityTypes.SHEEP,200.5,64,-150.5);
        // Saving here writes the three mobs into region files before the player joins, so the
        // saved-world scan has data to read.
        server.saveAll();
        var player=server.addPlayer(level,0.5,64,0.5);
        // The inventory is empty, so the tracker lands in slot 0, which is the slot read back
        // below.
        player.getInventory().add(new ItemStack(AlroRio.TRACKER.get()));
        var mc=Minecraft.getInstance();
        mc.join(player);mc.tick();
        // Using the tracker in the main hand is what opens the picker screen that is printed next.
        player.getInventory().getItem(0).getItem().use(mc.level,mc.player,InteractionHand.MAIN_HAND);
        System.out.println("Picker open: "+mc.gui.screen.getClass().getSimpleName()+", typing \""+query+"\" and Enter");
        for(char c:query.toCharArray()){
            // Letters and digits below 128 are sent as their upper-case character code, a space as
            // 32, and anything else as -1; for example, 'f' is sent as 70. charTyped then delivers
            // the character itself, so the screen receives both the key and the text.
            mc.gui.screen.keyPressed(new KeyEvent(Character.isLetterOrDigit(c)&&c<128?Character.toUpperCase(c):c==' '?32:-1,0,0));
            mc.gui.screen.charTyped(c);
        }
        // Key code 257 is the Enter press that submits the query.
        mc.gui.screen.keyPressed(new KeyEvent(257,0,0));
        // The variant screen appears only for some queries. When it does, every child labelled
        // Start is clicked one pixel inside its top-left corner with button 0.
        if(mc.gui.screen instanceof VariantScreen screen)for(var button:screen.children())
            if(button.getMessage().getString().equals("Start")){
                System.out.println("Pressing Start on the age and variant screen");
                screen.mouseClicked(new MouseButtonEvent(button.getX()+1,button.getY()+1,0),false);
            }
        System.out.println("Tracking: "+FinderClient.selected);
        // Tick 0 only renders. Every later tick advances the server and then the client, and
        // renders only when the tick is a multiple of 20.
        for(int tick=0;tick<=2000;tick++){
            if(tick>0){server.tick();mc.tick();}
            if(tick%20!=0)continue;
            var frame=mc.render(0,0);
            var hud=frame.texts.stream().map(t->t.text()).toList();
            // Only the first gizmo line is printed, as its start and end points.
            var beam=mc.levelRenderer.gizmos.isEmpty()?"none":mc.levelRenderer.gizmos.get(0).start+" to "+mc.levelRenderer.gizmos.get(0).end;
            System.out.println("tick "+tick+": "+String.join(" | ",hud)+"   beam "+beam);
            // The loop ends as soon as a target box is known. Otherwise it ends after tick 2000,
            // and the server is stopped after the loop.
            if(FinderClient.box()!=null)break;
        }
        server.stop();
    }
    /**
     * Creates the mob as a command spawn, places it, and adds it to the level; the mob is not
     * returned.
     */
    private static void spawn(net.minecraft.server.level.ServerLevel level,EntityType<?> type,double x,double y,double z){
        var mob=type.create(level,EntitySpawnReason.COMMAND);
        mob.setPos(x,y,z);level.addFreshEntity(mob);
    }
}
