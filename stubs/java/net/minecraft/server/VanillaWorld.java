package net.minecraft.server;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * Stand-in for the vanilla data: the biomes, structures and dimensions that the example and the tests
 * use. Overworld: plains, taiga from x = 512 east, lush caves below y = 0; plains villages. Nether:
 * nether wastes with fortresses, where blazes spawn.
 */
final class VanillaWorld{
    static List<ServerLevel> levels(MinecraftServer server){
        var biomes=server.registryAccess().<Biome>lookupOrThrow(Registries.BIOME);
        var structures=server.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE);
        // Every spawn entry has weight 10 and groups of 1 to 4, while Minecraft's plains and taiga
        // list more creatures and monsters with their own weights.
        var plains=biome(biomes,"plains",Map.of(MobCategory.CREATURE,spawns(EntityTypes.PIG,EntityTypes.SHEEP),
                MobCategory.MONSTER,spawns(EntityTypes.ZOMBIE)));
        var taiga=biome(biomes,"taiga",Map.of(MobCategory.CREATURE,spawns(EntityTypes.SHEEP,EntityTypes.FOX),
                MobCategory.MONSTER,spawns(EntityTypes.ZOMBIE)));
        var lush=biome(biomes,"lush_caves",Map.of(MobCategory.AXOLOTLS,spawns(EntityTypes.AXOLOTL)));
        var wastes=biome(biomes,"nether_wastes",Map.of());
        var village=structures.register(id("village_plains"),new Structure(Set.of(plains),Map.of(),64,64));
        // Only blazes are in the fortress override, where Minecraft's also has wither skeletons,
        // skeletons, zombified piglins and magma cubes.
        var fortress=structures.register(id("fortress"),new Structure(Set.of(wastes),
                Map.of(MobCategory.MONSTER,new StructureSpawnOverride(spawns(EntityTypes.BLAZE))),96,48));
        var overworld=new ServerLevel(server,Level.OVERWORLD,new DimensionType(-64,384,new EnvironmentAttributeMap()),
                new ChunkGenerator(new BiomeSource(Set.of(plains,taiga,lush),(x,y,z)->y<0?lush:x>=128?taiga:plains),
                        List.of(set(village,new RandomSpreadStructurePlacement(34,8,10387312)))));
        // This set holds only the fortress; Minecraft's nether_complexes set also holds the
        // bastion remnant.
        var nether=new ServerLevel(server,Level.NETHER,new DimensionType(0,256,new EnvironmentAttributeMap()),
                new ChunkGenerator(new BiomeSource(Set.of(wastes),(x,y,z)->wastes),
                        List.of(set(fortress,new RandomSpreadStructurePlacement(27,4,30084232)))));
        return List.of(overworld,nether);
    }
    private static Identifier id(String path){return Identifier.fromNamespaceAndPath("minecraft",path);}
    private static WeightedList<MobSpawnSettings.SpawnerData> spawns(EntityType<?>... types){
        return new WeightedList<>(java.util.Arrays.stream(types).map(t->new Weighted<>(new MobSpawnSettings.SpawnerData(t,1,4),10)).toList());
    }
    private static Holder<Biome> biome(Registry<Biome> biomes,String name,Map<MobCategory,WeightedList<MobSpawnSettings.SpawnerData>> spawns){
        return biomes.register(id(name),new Biome(new EnvironmentAttributeMap().set(EnvironmentAttributes.NATURAL_MOB_SPAWNS,new MobSpawnSettings(spawns))));
    }
    private static Holder<StructureSet> set(Holder<Structure> structure,RandomSpreadStructurePlacement placement){
        return new Holder<>(new StructureSet(List.of(new StructureSet.StructureSelectionEntry(structure,1)),placement));
    }
    private VanillaWorld(){}
}
