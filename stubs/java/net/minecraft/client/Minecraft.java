package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;

/** Stand-in for Minecraft's client: the local player and level, GUI, font, camera and connection. No window, no rendering. */
public final class Minecraft{
    private static final Minecraft INSTANCE=new Minecraft();
    /**
     * The game's client player is a LocalPlayer; here it is the server's own player object, so
     * client and server code touch one entity.
     */
    public ServerPlayer player;
    public ClientLevel level;
    public final Gui gui=new Gui();
    public final Font font=new Font();
    public final GameRenderer gameRenderer=new GameRenderer();
    public final LevelRenderer levelRenderer=new LevelRenderer();
    private ClientPacketListener connection;
    public static Minecraft getInstance(){return INSTANCE;}
    public ClientPacketListener getConnection(){return connection;}
    /** Joins the integrated server as a player, over a new connection. */
    public void join(ServerPlayer player){
        connection=new ClientPacketListener(player);
        this.player=player;level=new ClientLevel(player.level());
    }
    public void disconnect(){connection=null;player=null;level=null;gui.setScreen(null);}
    /** One client tick: messages from the server are handled, then the tick event. */
    public void tick(){
        SimpleChannel.handleQueued(NetworkDirection.PLAY_TO_CLIENT);
        if(player!=null&&!level.dimension().equals(player.level().dimension()))level=new ClientLevel(player.level());
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }
    /** One frame: the render tick, the level's gizmos, then the HUD and screen. */
    public GuiGraphicsExtractor render(int mouseX,int mouseY){
        levelRenderer.gizmos.clear();
        TickEvent.RenderTickEvent.Pre.BUS.post(new TickEvent.RenderTickEvent.Pre());
        return gui.render(mouseX,mouseY);
    }
}
