/*
 * Runs one server-side search for a mob type around a player, with a fixed order of sources for
 * where to look next. It reads saved chunk data in batches on a background executor and gathers
 * the candidates found there. It also follows structure and biome hints, and then walks outward in
 * a spiral bounded by the world border. Chunks are force-loaded through tickets and inspected once
 * loaded. The best entity, spawner or habitat found is kept, and its chunk is locked with a wider
 * ticket. Callers drive it by calling advance repeatedly, read progress, and must call close to
 * drop every ticket.
 */
package dev.alrorio;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Not thread-safe: all fields except the disk batch are touched only from the caller's thread, and
 * the disk batch is handed over through the reading future.
 */
public final class FinderSearch implements AutoCloseable {
    /**
     * Caps both the chunk loads held at once and the loads completed per advance call.
     */
    static final int MAX_IN_FLIGHT = 8;
    /**
     * Ticket radius held around the locked chunk, wider than the radius-0 tickets used for
     * exploration loads.
     */
    static final int LOCK_RADIUS = 3;

    // Active sessions, consulted by protects().
    private static final Set<FinderSearch> ACTIVE = Collections.newSetFromMap(new IdentityHashMap<>());

    private final UUID ticketOwner = UUID.randomUUID();

    final ServerLevel level;
    final String type;
    final ChunkPos origin;
    private final TargetSpec spec;
    private final String restriction;
    /**
     * Empty while the search runs; once set to a reason, advance stops exploring and refreshTarget
     * no longer restarts disk scans.
     */
    private String stoppedReason = "";
    private final ChunkSpiral spiral;
    private SavedWorldScan saved;
    private final Executor executor;
    /**
     * schedule picks the minimum again with fresh player distances, so the heap order set at
     * insertion only matters to the iteration order of the queue.
     */
    private final PriorityQueue<SavedWorldScan.Candidate> candidates;
    private final SpawnHints hints;
    /**
     * Chunks covered by a found structure's bounding box, nearest to the player first, queued
     * ahead of other hints.
     */
    private final Deque<ChunkPos> hintChunks = new ArrayDeque<>();
    /**
     * Counts hint-driven loads since the last spiral turn; once the disk pass is done, three hint
     * loads let the spiral take one turn.
     */
    private int hintTurns;
    private final BiomeHints biomes;
    private BiomeHints.Spot biomeNext;
    private FinderNetwork.Habitat habitat;
    /**
     * The single outstanding disk batch; a new step is submitted only after the previous one has
     * been collected.
     */
    private CompletableFuture<SavedWorldScan.Batch> reading;
    /**
     * started is a System.nanoTime stamp used by advance for the 30-second load timeout.
     */
    private record Load(ChunkPos chunk, SavedWorldScan.Candidate candidate,
                        SpawnHints.Probe probe, CompletableFuture<Boolean> future,
                        long started) {}
    private record Retry(ChunkPos chunk, SavedWorldScan.Candidate candidate,
                         SpawnHints.Probe probe) {}
    /**
     * Keyed by packed chunk position; insertion order makes advance visit the oldest loads first.
     */
    private final Map<Long, Load> loading = new LinkedHashMap<>();
    private final Deque<Retry> retries = new ArrayDeque<>();
    /**
     * Used as a set of finished chunk positions: the value is always true, and finish evicts the
     * oldest entries once there are more than 4096.
     */
    private final LinkedHashMap<Long, Boolean> examined = new LinkedHashMap<>();
    /**
     * The one chunk holding the LOCK_RADIUS ticket, or null.
     */
    private ChunkPos locked;
    private int errors;
    private int diskErrors;
    private int radius;
    /**
     * Counts advance calls; retry spacing (40) and the rescan interval (1200) are measured in
     * these.
     */
    private long age;
    private long lastRescan;
    private long nextRetry;

    private long storedRecords;
    private long expanded;
    private boolean diskDone;
    private boolean closed;
    private Entity target;
    private BlockPos spawner;

    public FinderSearch(ServerPlayer player, String type, Executor executor) {
        this.spec = TargetSpec.parse(type);
        this.level = player.level();
        this.type = spec.type();
        this.executor = executor;
        this.origin = player.chunkPosition();

        // Only explore inside the dimension's world border.
        var border = level.getWorldBorder();
        // Border coordinates become chunk coordinates. One is taken off the max edge because it is
        // exclusive: a border from -160 to 160 gives chunks -10 to 9.
        int minX = (int) Math.floor(border.getMinX() / 16.0);
        int maxX = (int) Math.floor((border.getMaxX() - 1.0) / 16.0);
        int minZ = (int) Math.floor(border.getMinZ() / 16.0);
        int maxZ = (int) Math.floor((border.getMaxZ() - 1.0) / 16.0);
        // Spiral limit is the largest Chebyshev distance from the origin to any border chunk, e.g.
        // origin chunk 0 with chunks -10..9 gives 10.
        int limit = Math.max(
                Math.max(Math.abs(origin.x() - minX), Math.abs(origin.x() - maxX)),
                Math.max(Math.abs(origin.z() - minZ), Math.abs(origin.z() - maxZ)));
        this.spiral = new ChunkSpiral(origin.x(), origin.z(), limit);
        this.hints = new SpawnHints(level, this.type, origin);
        this.biomes = new BiomeHints(level, this.type, player.blockPosition());
        String reason = SearchRules.reason(spec, level.dimension().identifier().toString(),
                hints.available() || !biomes.biomes().isEmpty());
        // A no_rule result leaves the search unrestricted only for types outside the minecraft
        // namespace. Any other reason, including no_rule for vanilla types, becomes the
        // restriction, which turns off biome hints and exploration.
        this.restriction = reason.equals("no_rule") && !this.type.startsWith("minecraft:") ? "" : reason;

        this.saved = new SavedWorldScan(DimensionType.getStorageFolder(level.dimension(),
                level.getServer().getWorldPath(LevelResource.ROOT)), spec.encoded(), origin);
        this.candidates = new PriorityQueue<>(Comparator
                .comparingInt((SavedWorldScan.Candidate candidate) -> candidate.spawner() ? 1 : 0)
                .thenComparingDouble(candidate -> candidate.position().distSqr(player.blockPosition())));
        // Only non-specific specs seed candidates from the cache, and only those inside the
        // current border.
        if (!spec.specific()) candidates.addAll(SavedCandidateCache.get(
                DimensionType.getStorageFolder(level.dimension(), level.getServer().getWorldPath(LevelResource.ROOT)), this.type)
                .stream().filter(candidate -> border.isWithinBounds(candidate.position())).toList());
        // Registers for protects(); close removes it again.
        ACTIVE.add(this);
    }

    /**
     * The field may still hold a dead or moved entity; refreshTarget relies on that to tell that a
     * target was lost.
     */
    public Entity target() {
        return target != null && target.level() == level && target.isAlive()
                && !target.isRemoved() && spec.matches(target) ? target : null;
    }

    long expandedChunks() { return expanded; }
    ChunkPos lockedChunk() { return locked; }
    int inFlight() { return loading.size(); }

    /**
     * A matching mob is protected if it is a live session's target, stands in a chunk still
     * loading, or is within one chunk of the locked chunk, e.g. locked (5,5) covers (6,4) but not
     * (7,5).
     */
    static boolean protects(Mob mob) {
        for (FinderSearch search : ACTIVE) if (!search.closed && search.level == mob.level()
                && search.spec.matches(mob)) {
            if (search.target() == mob || search.loading.containsKey(mob.chunkPosition().pack())) return true;
            if (search.locked != null && Math.max(Math.abs(mob.chunkPosition().x() - search.locked.x()),
                    Math.abs(mob.chunkPosition().z() - search.locked.z())) <= 1) return true;
        }
        return false;
    }

    public void refreshTarget(ServerPlayer player) {
        if (closed) return;
        // True whenever an entity was stored, even an invalid one; it only triggers a rescan when
        // target() below is null.
        boolean lost = target != null;
        Entity previous = target();
        Entity nearest = LivingIndex.nearest(player, ForgeRegistries.ENTITY_TYPES.getValue(Identifier.tryParse(type)), spec::matches);
        // A found nearest entity wins; otherwise the previous valid target is kept.
        target = nearest != null ? nearest : previous;
        if (target() != null) lock(target.chunkPosition());
        // A disk rescan restarts only once the disk pass is finished and no valid target is left.
        // That happens after a held target was lost, or once 1200 advance calls have passed since
        // the last disk pass finished.
        if (stoppedReason.isEmpty() && target() == null && diskDone && (lost || age - lastRescan >= 1200L)) {
            saved.cancel();
            saved = new SavedWorldScan(DimensionType.getStorageFolder(level.dimension(),
                    level.getServer().getWorldPath(LevelResource.ROOT)), spec.encoded(), origin);
            diskDone = false; storedRecords = 0; candidates.clear();
        }
        // The spawner is dropped only when its chunk is loaded and it no longer spawns the type;
        // an unloaded chunk keeps the last known position.
        if (spawner != null && level.hasChunkAt(spawner)
                && !(level.getBlockEntity(spawner) instanceof SpawnerBlockEntity block
                && SavedWorldScan.spawns(NbtSupport.spawner(block.getSpawner(), level), type))) spawner = null;
        // getChunkNow returns only chunks already loaded, so this 5x5 sweep around the player
        // never forces a load.
        if (!spec.specific()) for (int x = player.chunkPosition().x() - 2; x <= player.chunkPosition().x() + 2; x++)
            for (int z = player.chunkPosition().z() - 2; z <= player.chunkPosition().z() + 2; z++) {
                var chunk = level.getChunkSource().getChunkNow(x, z);
                if (chunk != null) for (var blockEntity : chunk.getBlockEntities().values())
                    if (blockEntity instanceof SpawnerBlockEntity) inspectSpawner(blockEntity.getBlockPos(), player);
            }
    }

    public void advance(ServerPlayer player) {
        if (closed) return;
        age++;
        if (target() != null) lock(target.chunkPosition());
        if (!stoppedReason.isEmpty()) return;
        // A new biome spot is requested only when unrestricted, with no valid target, and after
        // the previous spot was used.
        if (restriction.isEmpty() && target() == null && biomeNext == null) try {
            var spot = biomes.next();
            if (spot.isPresent()) { biomeNext = spot.get(); offerHabitat(new FinderNetwork.Habitat(
                    biomeNext.position(), biomeNext.biome(), false), player); }
        } catch (RuntimeException ignored) { errors++; }
        if (reading != null && reading.isDone()) {
            try {
                var batch = reading.join();
                storedRecords = batch.examined(); diskErrors = batch.errors();
                radius = Math.max(radius, batch.radius()); diskDone = batch.done();
                for (var candidate : batch.candidates()) if (level.getWorldBorder().isWithinBounds(candidate.position())) candidates.add(candidate);
            } catch (CompletionException ignored) { errors++; diskDone = true; }
            // lastRescan marks when a disk pass finished, which starts the 1200-call wait in
            // refreshTarget.
            reading = null; if (diskDone) lastRescan = age;
        }
        if (!diskDone && reading == null) {
            // Captured so the task keeps stepping this scan even if refreshTarget swaps saved for
            // a new one.
            SavedWorldScan scan = saved;
            reading = CompletableFuture.supplyAsync(() -> scan.step(512), executor);
        }
        int completed = 0;
        // Iterates a copy because retry and finish remove entries from loading.
        for (var load : new ArrayList<>(loading.values())) {
            // 30_000_000_000 ns is 30 seconds; a load held that long is released and retried.
            if (System.nanoTime() - load.started() > 30_000_000_000L) { retry(load); continue; }
            if (!load.future().isDone()) continue;
            if (load.future().isCompletedExceptionally() || !load.future().join()) { retry(load); continue; }
            // Chunk is loaded but its entities are not yet; the load stays pending until a later
            // call.
            if (!level.areEntitiesLoaded(load.chunk().pack())) continue;
            inspect(load, player);
            finish(load);
            if (++completed >= MAX_IN_FLIGHT) break;
        }
        refreshTarget(player);
        // Scheduling budget of 6 ms. The first attempt runs regardless, and at most 16 attempts
        // are made while fewer than MAX_IN_FLIGHT loads are held.
        long deadline = System.nanoTime() + 6_000_000L;
        for (int i = 0; i < MAX_IN_FLIGHT * 2 && loading.size() < MAX_IN_FLIGHT
                && (i == 0 || System.nanoTime() < deadline) && schedule(player); i++) { }
    }

    /**
     * A null candidate is plain exploration and is the only case counted in expanded.
     */
    private void inspect(Load load, ServerPlayer player) {
        SavedWorldScan.Candidate candidate = load.candidate();
        ChunkPos pos = load.chunk();
        // A null candidate is plain exploration and is the only case counted in expanded.
        if (candidate != null && !candidate.spawner()) {
            var entity = level.getEntity(candidate.uuid());
            // A saved entity candidate replaces the target only if it is valid and closer to the
            // player than the current target.
            if (entity instanceof LivingEntity && entity.isAlive() && !entity.isSpectator() && spec.matches(entity)
                    && (target() == null || player.distanceToSqr(entity) < player.distanceToSqr(target))) target = entity;
        } else if (candidate != null) inspectSpawner(candidate.position(), player);
        else {
            expanded++;
            var chunk = level.getChunkSource().getChunkNow(pos.x(), pos.z());
            if (chunk != null) for (var blockEntity : chunk.getBlockEntities().values())
                if (blockEntity instanceof SpawnerBlockEntity) inspectSpawner(blockEntity.getBlockPos(), player);
        }
        // A structure probe that finds a valid start offers the structure as habitat and queues
        // the rest of its footprint.
        if (load.probe() != null) {
            var chunk = level.getChunkSource().getChunkNow(pos.x(), pos.z());
            var start = chunk == null ? null : chunk.getStartForStructure(load.probe().structure().value());
            if (start != null && start.isValid()) {
                var bounds = start.getBoundingBox();
                var chunks = new ArrayList<ChunkPos>();
                var id = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getKey(load.probe().structure().value());
                if (id != null) offerHabitat(new FinderNetwork.Habitat(bounds.getCenter(), id, true), player);
                // Bounds from x -20 to 40 cover chunks floorDiv(-20,16) = -2 through
                // floorDiv(40,16) = 2, five columns.
                for (int x = Math.floorDiv(bounds.minX(), 16); x <= Math.floorDiv(bounds.maxX(), 16); x++)
                    for (int z = Math.floorDiv(bounds.minZ(), 16); z <= Math.floorDiv(bounds.maxZ(), 16); z++) {
                        var next = new ChunkPos(x, z);
                        if (!next.equals(pos) && level.getWorldBorder().isWithinBounds(next)) chunks.add(next);
                    }
                chunks.sort(Comparator.comparingDouble(c -> c.getWorldPosition().distSqr(player.blockPosition())));
                hintChunks.addAll(chunks);
            }
        }
        refreshTarget(player);
        // Without a target, the nearest spawner is locked; failing that, a structure habitat, or a
        // biome habitat whose chunk is this one.
        if (target() == null) {
            if (spawner != null) lock(ChunkPos.containing(spawner));
            else if (habitat != null && (habitat.structure() || ChunkPos.containing(habitat.position()).equals(pos)))
                lock(ChunkPos.containing(habitat.position()));
        }
    }

    /**
     * Returns true when it started one load. Retries come first, then saved candidates, then
     * hints, then the spiral.
     */
    private boolean schedule(ServerPlayer player) {
        if (!retries.isEmpty() && age >= nextRetry) {
            // Each retry pushes the next one back 40 advance calls.
            Retry r = retries.removeFirst(); nextRetry = age + 40;
            start(r.chunk(), r.candidate(), r.probe()); return true;
        }
        // Entity candidates whose chunk already has entities loaded are dropped, since they are
        // not loaded through this queue.
        candidates.removeIf(candidate -> !candidate.spawner()
                && level.areEntitiesLoaded(ChunkPos.containing(candidate.position()).pack()));
        // With a target known, only entity candidates at most 4 blocks farther than it qualify,
        // e.g. a target 30 blocks away admits a candidate at 33 but not at 35. Spawner candidates
        // must beat the known spawner's distance.
        Optional<SavedWorldScan.Candidate> next = candidates.stream()
                .filter(candidate -> !loading.containsKey(ChunkPos.containing(candidate.position()).pack()))
                .filter(candidate -> target() == null || !candidate.spawner()
                        && Math.sqrt(candidate.position().distSqr(player.blockPosition()))
                        <= Math.sqrt(player.distanceToSqr(target)) + 4.0)
                .filter(candidate -> !candidate.spawner() || spawner == null
                        || candidate.position().distSqr(player.blockPosition()) < spawner.distSqr(player.blockPosition()))
                .min(Comparator.comparingInt((SavedWorldScan.Candidate candidate)
                        -> candidate.spawner() ? 1 : 0)
                        .thenComparingDouble(candidate -> candidate.position().distSqr(player.blockPosition())));
        if (next.isPresent()) {
            var candidate = next.get(); candidates.remove(candidate);
            start(ChunkPos.containing(candidate.position()), candidate, null); return true;
        }
        if (target() != null) return false;
        if (!restriction.isEmpty()) {
            // A restricted search only works through disk candidates, and stops with its reason
            // once those and all loads are used up.
            if (diskDone && candidates.isEmpty() && loading.isEmpty() && retries.isEmpty()) stopExpansion(restriction);
            return false;
        }
        // While the disk pass runs, hints always come before the spiral; after it finishes, the
        // spiral gets a turn after every three hint loads.
        if (hintTurns < 3 || !diskDone) {
            if (!hintChunks.isEmpty()) { hintTurns++; start(hintChunks.removeFirst(), null, null); return true; }
            // Biome spots take the odd turns, or every turn when structure hints are unavailable.
            if (biomeNext != null && (hintTurns % 2 == 1 || !hints.available())) {
                BiomeHints.Spot spot = biomeNext; biomeNext = null; hintTurns++;
                start(ChunkPos.containing(spot.position()), null, null); return true;
            }
            try { var probe = hints.next(); if (probe.isPresent()) {
                hintTurns++; start(probe.get().chunk(), null, probe.get()); return true; } } catch (RuntimeException ignored) { errors++; }
            if (biomeNext != null) { BiomeHints.Spot spot = biomeNext; biomeNext = null; hintTurns++;
                start(ChunkPos.containing(spot.position()), null, null); return true; }
        }
        hintTurns = 0;
        // Up to 64 spiral positions are skipped per call when outside the border, already examined
        // or loading; radius still grows with each one.
        for (int i = 0; i < 64 && spiral.hasNext(); i++) {
            ChunkPos chunk = spiral.next();
            radius = Math.max(radius, 16 * Math.max(Math.abs(chunk.x() - origin.x()), Math.abs(chunk.z() - origin.z())));
            if (level.getWorldBorder().isWithinBounds(chunk) && !examined.containsKey(chunk.pack())
                    && !loading.containsKey(chunk.pack()))
            { start(chunk, null, null); return true; }
        }
        // Stops with border only when the spiral, disk, loads, retries and both hint sources are
        // all used up.
        if (!spiral.hasNext() && diskDone && loading.isEmpty() && retries.isEmpty()
                && !hints.available() && !biomes.available()) stopExpansion("border");
        return false;
    }

    /**
     * A structure habitat always beats a biome one; between two of the same kind the nearer one
     * wins.
     */
    private void offerHabitat(FinderNetwork.Habitat spot, ServerPlayer player) {
        if (habitat == null || spot.structure() && !habitat.structure()
                || spot.structure() == habitat.structure()
                && spot.position().distSqr(player.blockPosition()) < habitat.position().distSqr(player.blockPosition()))
            habitat = spot;
    }

    private void stopExpansion(String reason) {
        stoppedReason = reason; habitat = null; biomeNext = null; saved.cancel();
        if (reading != null) reading.cancel(true);
        reading = null;
        // finish marks pending loads as examined and releases their tickets; the lock and target
        // are kept.
        for (var load : new ArrayList<>(loading.values())) finish(load);
        candidates.clear(); retries.clear(); hintChunks.clear();
    }

    private void inspectSpawner(BlockPos pos, ServerPlayer player) {
        // Specific specs ignore spawners entirely, so spawner stays null for them.
        if (spec.specific()) return;
        if (level.getBlockEntity(pos) instanceof SpawnerBlockEntity block
                && SavedWorldScan.spawns(NbtSupport.spawner(block.getSpawner(), level), type)
                && (spawner == null || pos.distSqr(player.blockPosition()) < spawner.distSqr(player.blockPosition())))
            spawner = pos.immutable();
    }

    private void start(ChunkPos pos, SavedWorldScan.Candidate candidate, SpawnHints.Probe probe) {
        // Already-examined chunks are skipped for exploration but may be loaded again for a saved
        // candidate.
        if (loading.containsKey(pos.pack()) || candidate == null && examined.containsKey(pos.pack())) return;
        radius = Math.max(radius, 16 * Math.max(Math.abs(pos.x() - origin.x()), Math.abs(pos.z() - origin.z())));
        // The ticket is taken before the chunk request, and each load is later paired with one
        // release through retry, finish or close.
        FinderTickets.acquire(level, pos, 0);
        CompletableFuture<Boolean> future;
        try {
            future = level.getChunkSource().getChunkFuture(pos.x(), pos.z(), ChunkStatus.FULL, true)
                    .thenApply(result -> result.isSuccess());
        } catch (RuntimeException error) {
            future = CompletableFuture.failedFuture(error);
        }
        loading.put(pos.pack(), new Load(pos, candidate, probe, future, System.nanoTime()));
    }

    private void retry(Load load) {
        // Only the first error of the session is logged; later ones just increase the count.
        if (errors++ == 0)
            LogUtils.getLogger().warn("Mob Finder will retry chunk {} in {} after a load timeout/failure",
                    load.chunk(), level.dimension().identifier());
        retries.addLast(new Retry(load.chunk(), load.candidate(), load.probe()));
        // The ticket is released now; the retry's start takes a new one.
        nextRetry = age + 40; release(load);
    }

    private void finish(Load load) {
        examined.put(load.chunk().pack(), true);
        // Insertion order makes this evict the oldest chunks first, keeping at most 4096 entries.
        while (examined.size() > 4096)
            examined.remove(examined.keySet().iterator().next());
        release(load);
    }

    private void release(Load load) {
        loading.remove(load.chunk().pack());
        FinderTickets.release(level, load.chunk(), 0);
    }

    private void lock(ChunkPos pos) {
        if (pos.equals(locked)) return;
        // The new ticket is taken before the old one is released, so chunks shared by both areas
        // keep a ticket in between.
        FinderTickets.acquire(level, pos, LOCK_RADIUS);
        if (locked != null) FinderTickets.release(level, locked, LOCK_RADIUS);
        locked = pos;
    }

    public FinderNetwork.Progress progress(long epoch) {
        // The chunk count adds disk records read to explored chunks, and the error count adds load
        // errors to disk errors.
        return new FinderNetwork.Progress(epoch, level.dimension().identifier(), storedRecords + expanded,
                radius, diskDone, !stoppedReason.isEmpty(), errors + diskErrors, spawner, habitat, stoppedReason);
    }

    @Override
    public void close() {
        // Idempotent. Unlike stopExpansion, it releases loads without marking them examined, then
        // clears all state including the lock.
        if (closed) return;
        closed = true; ACTIVE.remove(this);
        saved.cancel();
        if (reading != null) reading.cancel(true);
        for (var load : new ArrayList<>(loading.values())) release(load);
        if (locked != null) { FinderTickets.release(level, locked, LOCK_RADIUS); locked = null; }
        candidates.clear(); retries.clear(); hintChunks.clear(); examined.clear(); target = null;
    }
}
