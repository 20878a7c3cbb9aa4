package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Item. */
public class Item{
    public static class Properties{
        ResourceKey<Item> id;
        int maxStackSize=64;
        public Properties setId(ResourceKey<Item> id){this.id=id;return this;}
        public Properties stacksTo(int size){maxStackSize=size;return this;}
    }
    private final Properties properties;
    public Item(Properties properties){
        if(properties.id==null)throw new IllegalStateException("Item id not set");
        this.properties=properties;
    }
    public int getMaxStackSize(){return properties.maxStackSize;}
    public InteractionResult use(Level level,Player player,InteractionHand hand){return InteractionResult.PASS;}
}
