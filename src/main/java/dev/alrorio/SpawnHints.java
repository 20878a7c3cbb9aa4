/*
 * Finds chunks near an origin where a structure able to host a mob would generate, without
 * generating anything. The constructor builds one route per matching structure in each
 * random-spread structure set, each with its own walk over that placement's spacing grid sized to
 * cover the world border. Each next call advances one route in round-robin order and tests one
 * grid cell, returning a probe only when the placement and biome checks agree; available tells
 * whether any route still has cells left.
 */
package dev.alrorio;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraftforge.registries.ForgeRegistries;

/** Walks spacing-sized structure regions around an origin for structures that can hold a given mob. */
public final class SpawnHints {
    public record Probe(ChunkPos chunk, Holder<Structure> structure) {
    }

    private record Route(Holder<Structure> structure, RandomSpreadStructurePlacement placement, ChunkSpiral regions) {
    }

    private final ServerLevel level;
    private final List<Route> routes = new ArrayList<>();
    private int cursor;

    /**
     * Only random-spread placements are used, because their spacing grid is what gets walked. A
     * structure is kept if it has the tag alrorio:spawns/<namespace>/<path>, if its spawn
     * overrides list the type, or if builtIn matches. For example, the tag for minecraft:cat is
     * spawns/minecraft/cat.
     */
    public SpawnHints(ServerLevel level, String id, ChunkPos origin) {
        this.level = level;
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(Identifier.tryParse(id));
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        TagKey<Structure> explicit = TagKey.create(Registries.STRUCTURE,
                Identifier.fromNamespaceAndPath("alrorio", "spawns/" + id.replace(':', '/')));
        for (Holder<StructureSet> set : level.getChunkSource().getGeneratorState().possibleStructureSets()) {
            if (!(set.value().placement() instanceof RandomSpreadStructurePlacement placement))
                continue;
            for (StructureSet.StructureSelectionEntry entry : set.value().structures()) {
                Holder<Structure> holder = entry.structure();
                Identifier key = registry.getKey(holder.value());
                boolean tagged = holder.is(explicit);
                // Spawn overrides match only when an entry's entity type is the very same object
                // as the looked-up type.
                boolean spawn = holder.value().spawnOverrides().values().stream()
                        .anyMatch(o -> o.spawns().unwrap().stream()
                                .anyMatch(s -> s.value().type() == type));
                // A structure missing from the registry gets an empty key, which builtIn never
                // matches.
                if (!tagged && !spawn && !builtIn(id, key == null ? "" : key.toString()))
                    continue;
                int spacing = placement.spacing();
                // Region coordinates are the origin chunk floor-divided by spacing, so with
                // spacing 32 chunk -5 falls in region -1.
                int cx = Math.floorDiv(origin.x(), spacing);
                int cz = Math.floorDiv(origin.z(), spacing);
                WorldBorder border = level.getWorldBorder();
                // The border goes from blocks to chunks to regions. With edges at -1024 and 1024
                // blocks and spacing 32 the regions run -2 to 2, so from cx = 1 the limit is 3
                // unless z gives more.
                int minX = (int) Math.floor(border.getMinX() / 16 / spacing);
                int maxX = (int) Math.floor(border.getMaxX() / 16 / spacing);
                int minZ = (int) Math.floor(border.getMinZ() / 16 / spacing);
                int maxZ = (int) Math.floor(border.getMaxZ() / 16 / spacing);
                int limit = Math.max(Math.max(Math.abs(cx - minX), Math.abs(cx - maxX)),
                        Math.max(Math.abs(cz - minZ), Math.abs(cz - maxZ)));
                // A set with several structures yields one route per structure, all sharing that
                // set's placement.
                routes.add(new Route(holder, placement, new ChunkSpiral(cx, cz, limit)));
            }
        }
    }

    /**
     * Fallback pairs of mob and structure id for when neither tag nor overrides list the mob;
     * villagers and iron golems accept any id beginning minecraft:village_, such as
     * minecraft:village_plains.
     */
    static boolean builtIn(String mob, String structure) {
        return switch (mob) {
            case "minecraft:villager", "minecraft:iron_golem" -> structure.startsWith("minecraft:village_");
            case "minecraft:piglin_brute" -> structure.equals("minecraft:bastion_remnant");
            case "minecraft:shulker" -> structure.equals("minecraft:end_city");
            case "minecraft:evoker", "minecraft:vindicator" -> structure.equals("minecraft:mansion");
            case "minecraft:allay" -> structure.equals("minecraft:mansion")
                    || structure.equals("minecraft:pillager_outpost");
            case "minecraft:elder_guardian" -> structure.equals("minecraft:monument");
            case "minecraft:camel" -> structure.equals("minecraft:village_desert");
            case "minecraft:cave_spider" -> structure.equals("minecraft:mineshaft")
                    || structure.equals("minecraft:mineshaft_mesa");
            default -> false;
        };
    }

    public Optional<Probe> next() {
        if (routes.isEmpty())
            return Optional.empty();
        // Routes take turns via the cursor modulo the route count; resetting before overflow keeps
        // the index from going negative.
        Route route = routes.get(cursor++ % routes.size());
        if (cursor == Integer.MAX_VALUE)
            cursor = 0;
        // An empty result means only that this call found nothing, including when just this route
        // is spent; callers need available to know when every route is spent.
        if (!route.regions.hasNext())
            return Optional.empty();
        ChunkPos region = route.regions.next();
        int spacing = route.placement.spacing();
        // The region's corner chunk goes in, so region (-2, 1) at spacing 32 passes chunk (-64,
        // 32), and the placement picks the candidate chunk in that cell from the seed.
        ChunkPos chunk = route.placement.getPotentialStructureChunk(level.getSeed(), region.x() * spacing,
                region.z() * spacing);
        if (!level.getWorldBorder().isWithinBounds(chunk))
            return Optional.empty();
        ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
        // The placement has the final say on whether the structure may start in this chunk.
        if (!route.placement.isStructureChunk(state, chunk.x(), chunk.z()))
            return Optional.empty();
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        Structure structure = route.structure.value();
        // The context limits the point search to the structure's own biomes, so a candidate in an
        // unsuitable biome yields nothing.
        Structure.GenerationContext context = new Structure.GenerationContext(level.registryAccess(), generator,
                generator.getBiomeSource(), state.randomState().createClimateSampler(SamplerContext.EMPTY_UNCACHED),
                state.randomState(), level.getStructureTemplateManager(), level.getSeed(), chunk, level,
                structure.biomes()::contains);
        if (structure.findValidGenerationPoint(context).isEmpty())
            return Optional.empty();
        return Optional.of(new Probe(chunk, route.structure));
    }

    public boolean available() {
        return routes.stream().anyMatch(r -> r.regions.hasNext());
    }
}
