package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's CreativeModeTabs: the keys of a few vanilla tabs. */
public final class CreativeModeTabs{
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS=key("building_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES=key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS=key("spawn_eggs");
    /**
     * Only these three tabs here; Minecraft's tabs() lists every registered tab.
     */
    public static List<ResourceKey<CreativeModeTab>> tabs(){return List.of(BUILDING_BLOCKS,TOOLS_AND_UTILITIES,SPAWN_EGGS);}
    private static ResourceKey<CreativeModeTab> key(String name){
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB,Identifier.fromNamespaceAndPath("minecraft",name));
    }
    private CreativeModeTabs(){}
}
