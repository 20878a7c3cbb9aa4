package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ClientLevel: the client's view of the player's level, entities by id. */
public final class ClientLevel extends Level{
    final ServerLevel view;
    public ClientLevel(ServerLevel view){super(view.dimension());this.view=view;}
    @Override public boolean isClientSide(){return true;}
    /**
     * Reads straight from the server level, where the game's client keeps its own synced copies of
     * entities.
     */
    @Override public Entity getEntity(int id){return view.getEntity(id);}
}
