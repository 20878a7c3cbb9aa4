package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's EntityLeaveLevelEvent: an entity has been removed from a level. */
public record EntityLeaveLevelEvent(Entity getEntity,Level getLevel){
    public static final EventBus<EntityLeaveLevelEvent> BUS=EventBus.create();
}
