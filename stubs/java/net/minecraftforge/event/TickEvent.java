package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's tick events. */
public final class TickEvent{
    public static final class PlayerTickEvent{
        public record Post(Player player){public static final EventBus<Post> BUS=EventBus.create();}
    }
    public static final class ClientTickEvent{
        public record Post(){public static final EventBus<Post> BUS=EventBus.create();}
    }
    public static final class RenderTickEvent{
        public record Pre(){public static final EventBus<Pre> BUS=EventBus.create();}
    }
    private TickEvent(){}
}
