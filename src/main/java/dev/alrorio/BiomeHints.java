/*
 * Finds block positions whose biome could host a given entity type, searching outward from an
 * origin. A per-level catalog is built once and cached in a static map until clear is called. It
 * maps each entity type to the biomes whose natural spawn lists give it positive weight. The
 * constructor takes that set for one type, adds biomes from a mod tag, and prepares a spiral of
 * 64-block cells and a list of sample heights. Each next call walks the spiral under a small time
 * budget, sampling the noise biome at each cell centre and height, and returns the first match;
 * available reports whether cells remain.
 */
package dev.alrorio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;
import net.minecraftforge.registries.ForgeRegistries;

public final class BiomeHints {

	public record Spot(BlockPos position, Identifier biome) {
	}

	/**
	 * Keyed by level identity; each entry lives until clear empties the whole map.
	 */
	private static final Map<ServerLevel, Map<EntityType<?>, Set<Holder<Biome>>>> CATALOGS = new IdentityHashMap<>();

	private static Map<EntityType<?>, Set<Holder<Biome>>> catalog(ServerLevel level) {
		return CATALOGS.computeIfAbsent(level, l -> {
			var map = new HashMap<EntityType<?>, Set<Holder<Biome>>>();
			for (var biome : l.getChunkSource().getGenerator().getBiomeSource().possibleBiomes()) {
				// The dimension's modifier is applied to the attribute default first, then the
				// biome's modifier on top of that, so biome settings layer over dimension
				// settings.
				var settings = biome.value().getAttributes().applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS,
						l.dimensionType().attributes().applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS,
								EnvironmentAttributes.NATURAL_MOB_SPAWNS.defaultValue()));
				addSpawns(map, biome, settings);
			}
			return map;
		});
	}

	static void addSpawns(Map<EntityType<?>, Set<Holder<Biome>>> map, Holder<Biome> biome,
			MobSpawnSettings settings) {
		for (var category : MobCategory.values()) {
			for (var spawn : settings.getMobsToSpawn(category).unwrap()) {
				// Zero-weight entries are skipped, so a type listed with weight 0 does not mark
				// the biome as possible.
				if (spawn.weight() > 0)
					map.computeIfAbsent(spawn.value().type(), k -> new HashSet<>()).add(biome);
			}
		}
	}

	private final ServerLevel level;
	private final Set<Holder<Biome>> possible;
	private final ChunkSpiral grid;
	private final int[] heights;

	public BiomeHints(ServerLevel level, String id, BlockPos origin) {
		this.level = level;

		var type = ForgeRegistries.ENTITY_TYPES.getValue(Identifier.tryParse(id));
		// A type missing from the catalog starts with an empty set, and only the tag below can
		// then add biomes.
		possible = new HashSet<>(catalog(level).getOrDefault(type, Set.of()));
		// The id's colon becomes a path separator, e.g. "minecraft:zombie" becomes tag
		// "alrorio:spawns/minecraft/zombie".
		var tag = TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("alrorio", "spawns/" + id.replace(':', '/')));
		for (var biome : level.getChunkSource().getGenerator().getBiomeSource().possibleBiomes())
			if (biome.is(tag))
				possible.add(biome);

		// Search grid of 64-block cells, reaching far enough to cover the whole world border
		int cx = Math.floorDiv(origin.getX(), 64);
		int cz = Math.floorDiv(origin.getZ(), 64);
		var border = level.getWorldBorder();
		// Chebyshev distance in cells from the origin cell to the farthest border edge; e.g.
		// origin x 0 with border x from -1000 to 1000 gives cx 0, edges -16 and 15, so limit 16.
		int limit = Math.max(
				Math.max(Math.abs(cx - (int) Math.floor(border.getMinX() / 64)), Math.abs(cx - (int) Math.floor(border.getMaxX() / 64))),
				Math.max(Math.abs(cz - (int) Math.floor(border.getMinZ() / 64)), Math.abs(cz - (int) Math.floor(border.getMaxZ() / 64))));
		grid = new ChunkSpiral(cx, cz, limit);

		// Sample heights, nearest to the origin's height first
		var ys = new ArrayList<Integer>();
		// Every 32 blocks from 8 above the floor; with minY -64 and maxY 320 this gives -56, -24,
		// up to 296.
		for (int y = level.getMinY() + 8; y < level.getMaxY(); y += 32)
			ys.add(y);
		// The origin height, clamped into the level, sorts first at distance 0; distinct then
		// drops it if it equals a grid height.
		ys.add(Math.max(level.getMinY(), Math.min(level.getMaxY() - 1, origin.getY())));
		ys.sort(Comparator.comparingInt(y -> Math.abs(y - origin.getY())));
		heights = ys.stream().distinct().mapToInt(Integer::intValue).toArray();
	}

	public Set<Holder<Biome>> biomes() {
		return Set.copyOf(possible);
	}

	public Optional<Spot> next() {
		// With no candidate biomes the spiral is left untouched and nothing is searched.
		if (possible.isEmpty())
			return Optional.empty();
		// Time budget per call; at least one cell is always checked
		long deadline = System.nanoTime() + 4_000_000;
		var source = level.getChunkSource().getGenerator().getBiomeSource();
		var sampler = level.getChunkSource().getGeneratorState().randomState().createClimateSampler(SamplerContext.EMPTY_UNCACHED);
		// At most 64 cells per call; the spiral keeps its place, so the next call resumes where
		// this one stopped.
		for (int i = 0; i < 64 && grid.hasNext(); i++) {
			if (i > 0 && System.nanoTime() >= deadline)
				break;
			var cell = grid.next();
			// Cell centre, e.g. cell (2, -1) samples x 160, z -32.
			int x = cell.x() * 64 + 32, z = cell.z() * 64 + 32;
			// Cells whose centre is outside the border still use up a spiral step but are not
			// sampled.
			if (!level.getWorldBorder().isWithinBounds(new BlockPos(x, level.getMinY(), z)))
				continue;
			for (int y : heights) {
				// Coordinates are converted from blocks to the 4-block quarter grid that noise
				// biomes use.
				var biome = source.createResolver(sampler).getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(y), QuartPos.fromBlock(z));
				if (possible.contains(biome)) {
					var id = level.registryAccess().lookupOrThrow(Registries.BIOME).getKey(biome.value());
					// A biome with no registry key is passed over and the search goes on at the
					// next height.
					if (id != null)
						return Optional.of(new Spot(new BlockPos(x, y, z), id));
				}
			}
		}
		// Reached when the cell cap or time budget runs out, or the spiral ends; available tells
		// these cases apart.
		return Optional.empty();
	}

	public boolean available() {
		return !possible.isEmpty() && grid.hasNext();
	}

	public static void clear() {
		// Drops every cached catalog, so the next constructor call rebuilds one from current spawn
		// settings.
		CATALOGS.clear();
	}
}
