package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Stand-in for Minecraft's Registries: the keys of the registries that the mod and the stand-in use. */
public final class Registries{
    public static final ResourceKey<Registry<Item>> ITEM=key("item");
    public static final ResourceKey<Registry<Biome>> BIOME=key("worldgen/biome");
    public static final ResourceKey<Registry<Structure>> STRUCTURE=key("worldgen/structure");
    public static final ResourceKey<Registry<Level>> DIMENSION=key("dimension");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB=key("creative_mode_tab");
    private static <T> ResourceKey<Registry<T>> key(String path){
        return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft",path));
    }
    private Registries(){}
}
