package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;

/** Stand-in for Forge's registries; the vanilla entity types register themselves when it loads. */
public final class ForgeRegistries{
    public static final ForgeRegistry<Item> ITEMS=new ForgeRegistry<>(Registries.ITEM);
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES=new ForgeRegistry<>(
            ResourceKey.<EntityType<?>>createRegistryKey(Identifier.fromNamespaceAndPath("minecraft","entity_type")));
    static{EntityTypes.PLAYER.getClass();}
    private ForgeRegistries(){}
}
