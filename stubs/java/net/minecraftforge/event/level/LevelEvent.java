package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's LevelEvent. */
public final class LevelEvent{
    public record Unload(Level getLevel){public static final EventBus<Unload> BUS=EventBus.create();}
    private LevelEvent(){}
}
