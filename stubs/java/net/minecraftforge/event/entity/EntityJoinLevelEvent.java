package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's EntityJoinLevelEvent: an entity has been added to a level or its chunk has loaded. */
public record EntityJoinLevelEvent(Entity getEntity,Level getLevel){
    public static final EventBus<EntityJoinLevelEvent> BUS=EventBus.create();
}
