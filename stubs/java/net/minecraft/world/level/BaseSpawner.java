package net.minecraft.world.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft's BaseSpawner: the next mob it spawns and its weighted potentials. */
public final class BaseSpawner{
    private EntityType<?> next;
    private WeightedList<EntityType<?>> potentials=WeightedList.of();
    public void setEntityId(EntityType<?> type){next=type;}
    public void setSpawnPotentials(WeightedList<EntityType<?>> potentials){this.potentials=potentials;}
    private static CompoundTag data(EntityType<?> type){
        return new CompoundTag().put("entity",new CompoundTag().putString("id",ForgeRegistries.ENTITY_TYPES.getKey(type).toString()));
    }
    public CompoundTag save(CompoundTag tag){
        // This stub writes a fixed Delay of 20 and leaves out the spawn ranges and counts, which
        // Minecraft's save also stores.
        tag.putInt("Delay",20);
        if(next!=null)tag.put("SpawnData",data(next));
        var list=new ListTag();
        for(var w:potentials.unwrap())list.add(new CompoundTag().put("data",data(w.value())).putInt("weight",w.weight()));
        return tag.put("SpawnPotentials",list);
    }
}
