package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft's EntityType: how to make an entity of the type, and its size. */
public final class EntityType<T extends Entity>{
    public interface Factory<T extends Entity>{T create(EntityType<T> type,Level level);}
    private final Factory<T> factory;
    final float width,height;
    public EntityType(Factory<T> factory,float width,float height){this.factory=factory;this.width=width;this.height=height;}
    /**
     * This stub never returns null; Minecraft gives null if the type's feature is disabled in the
     * level.
     */
    public T create(Level level,EntitySpawnReason reason){return factory.create(this,level);}
    public Component getDescription(){
        var id=ForgeRegistries.ENTITY_TYPES.getKey(this);
        return Component.translatable("entity."+id.getNamespace()+"."+id.getPath());
    }
}
