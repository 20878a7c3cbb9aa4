package net.minecraft.server.level;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's ServerPlayer: a player on the server, in one of its levels. */
public class ServerPlayer extends Player{
    public ServerPlayer(ServerLevel level){super(EntityTypes.PLAYER,level);}
    @Override public ServerLevel level(){return (ServerLevel)super.level();}
    /** Moves the player to a position, in another level if one is given. */
    public void teleportTo(ServerLevel to,double x,double y,double z){
        var from=level();
        if(from!=to){from.removeEntity(this);setLevel(to);}
        setPos(x,y,z);
        if(from!=to)to.addFreshEntity(this);
        to.loadAround(this);
    }
}
