package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.VariantMob;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft's entity types: only those that the example and the tests use. */
public final class EntityTypes{
    public static final EntityType<Player> PLAYER=register("player",(t,l)->null,.6f,1.8f,true);
    public static final EntityType<Entity> ITEM=register("item",Entity::new,.25f,.25f,false);
    public static final EntityType<AgeableMob> PIG=register("pig",AgeableMob::new,.9f,.9f,true);
    public static final EntityType<AgeableMob> VILLAGER=register("villager",AgeableMob::new,.6f,1.95f,true);
    public static final EntityType<Zombie> ZOMBIE=register("zombie",Zombie::new,.6f,1.95f,true);
    public static final EntityType<Mob> BLAZE=register("blaze",Mob::new,.6f,1.8f,true);
    public static final EntityType<VariantMob> FOX=register("fox",(t,l)->new VariantMob(t,l,"Type","red"),.6f,.7f,true);
    public static final EntityType<VariantMob> SHEEP=register("sheep",(t,l)->new VariantMob(t,l,"Color",0),.9f,1.3f,true);
    public static final EntityType<VariantMob> AXOLOTL=register("axolotl",(t,l)->new VariantMob(t,l,"Variant",0),.75f,.42f,true);
    private static <T extends Entity> EntityType<T> register(String name,EntityType.Factory<T> factory,float width,float height,
                                                             boolean attributes){
        var type=ForgeRegistries.ENTITY_TYPES.register(Identifier.fromNamespaceAndPath("minecraft",name),new EntityType<>(factory,width,height));
        if(attributes)DefaultAttributes.put(type);
        return type;
    }
    private EntityTypes(){}
}
