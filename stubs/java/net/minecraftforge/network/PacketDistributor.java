package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's PacketDistributor: a player's client, or the server. */
public final class PacketDistributor{
    public static final PacketDistributor PLAYER=new PacketDistributor(NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor SERVER=new PacketDistributor(NetworkDirection.PLAY_TO_SERVER);
    public record PacketTarget(NetworkDirection direction,ServerPlayer player){}
    private final NetworkDirection direction;
    private PacketDistributor(NetworkDirection direction){this.direction=direction;}
    public PacketTarget with(ServerPlayer player){return new PacketTarget(direction,player);}
    public PacketTarget noArg(){return new PacketTarget(direction,null);}
}
