package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's PlayerEvent. */
public final class PlayerEvent{
    public record PlayerLoggedOutEvent(Player getEntity){
        public static final EventBus<PlayerLoggedOutEvent> BUS=EventBus.create();
    }
    private PlayerEvent(){}
}
