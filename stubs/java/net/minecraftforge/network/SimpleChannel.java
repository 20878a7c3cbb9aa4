package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for Forge's SimpleChannel. A message is encoded into a FriendlyByteBuf when it is sent;
 * the receiving side decodes it and runs its consumer on its own next tick (handleQueued).
 */
public final class SimpleChannel{
    /** The receiving side's view of a message: the sending player when it came from a client. */
    public record Context(ServerPlayer getSender){}
    private record Message<M>(Class<M> type,int id,NetworkDirection direction,BiConsumer<M,FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf,M> decoder,BiConsumer<M,Context> consumer){}
    private final Identifier name;
    private final int version;
    private final Map<Class<?>,Message<?>> byType=new HashMap<>();
    private final Map<Integer,Message<?>> byId=new HashMap<>();
    /**
     * One queue per direction for the whole JVM, shared by every channel, so a message never
     * leaves the process, where Forge sends it over the connection.
     */
    private static final Map<NetworkDirection,Queue<Runnable>> QUEUED=new EnumMap<>(Map.of(
            NetworkDirection.PLAY_TO_SERVER,new ArrayDeque<>(),NetworkDirection.PLAY_TO_CLIENT,new ArrayDeque<>()));
    /**
     * The version is only stored and nothing compares it, where Forge refuses a connection whose
     * channel versions differ.
     */
    SimpleChannel(Identifier name,int version){this.name=name;this.version=version;}

    public <M> MessageBuilder<M> messageBuilder(Class<M> type,int id,NetworkDirection direction){
        return new MessageBuilder<>(type,id,direction);
    }
    public final class MessageBuilder<M>{
        private final Class<M> type;private final int id;private final NetworkDirection direction;
        private BiConsumer<M,FriendlyByteBuf> encoder;private Function<FriendlyByteBuf,M> decoder;private BiConsumer<M,Context> consumer;
        private MessageBuilder(Class<M> type,int id,NetworkDirection direction){this.type=type;this.id=id;this.direction=direction;}
        public MessageBuilder<M> encoder(BiConsumer<M,FriendlyByteBuf> encoder){this.encoder=encoder;return this;}
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf,M> decoder){this.decoder=decoder;return this;}
        public MessageBuilder<M> consumerMainThread(BiConsumer<M,Context> consumer){this.consumer=consumer;return this;}
        public void add(){
            if(byId.containsKey(id)||byType.containsKey(type))throw new IllegalStateException("Message "+id+" declared twice on "+name);
            var m=new Message<>(type,id,direction,encoder,decoder,consumer);
            byId.put(id,m);byType.put(type,m);
        }
    }

    @SuppressWarnings("unchecked")
    public void send(Object message,PacketDistributor.PacketTarget target){
        var m=(Message<Object>)byType.get(message.getClass());
        if(m==null)throw new IllegalArgumentException("Undeclared message "+message.getClass().getName()+" on "+name);
        if(m.direction()!=target.direction())throw new IllegalStateException(m.type().getSimpleName()+" cannot go "+target.direction());
        var connection=Minecraft.getInstance().getConnection();
        ServerPlayer sender=null;
        if(target.direction()==NetworkDirection.PLAY_TO_SERVER){
            if(connection==null)throw new IllegalStateException("Not connected to a server");
            sender=connection.player();
        }else if(connection==null||connection.player()!=target.player())return; // that player has no client here
        var buf=new FriendlyByteBuf(Unpooled.buffer());
        buf.writeVarInt(m.id());m.encoder().accept(message,buf);
        var context=new Context(sender);
        QUEUED.get(target.direction()).add(()->{
            var received=(Message<Object>)byId.get(buf.readVarInt());
            received.consumer().accept(received.decoder().apply(buf),context);
        });
    }
    /** Runs what has arrived for one side: PLAY_TO_SERVER on the server's tick, PLAY_TO_CLIENT on the client's. */
    public static void handleQueued(NetworkDirection side){
        var queue=QUEUED.get(side);
        for(Runnable r;(r=queue.poll())!=null;)r.run();
    }
}
