/*
 * Finds saved copies of a target mob by reading Anvil region files straight from disk, in small
 * time-boxed steps. The first step indexes region files from the entities and region folders,
 * entity files first and each group ordered by distance from the origin. hasRecord then loads one
 * region's chunk table at a time, sorted nearest first, and step reads each chunk's NBT,
 * collecting living matching entities from entity chunks or matching spawners from terrain chunks.
 * Cursors and counters persist between calls, so repeated step calls resume where the last one
 * stopped until the batch reports done or cancel is called.
 */
package dev.alrorio;

import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import net.jpountz.lz4.LZ4BlockInputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;

/** Scans the saved region files of a world folder for a target mob, nearest chunks first. */
public final class SavedWorldScan {
    /**
     * uuid is null for spawner candidates, which carry only a block position.
     */
    public record Candidate(BlockPos position, UUID uuid, boolean spawner) {
    }

    /**
     * candidates holds only this step's finds, while examined, radius and errors are running
     * totals over all steps; radius is in blocks.
     */
    public record Batch(List<Candidate> candidates, long examined, int radius, int errors, boolean done) {
    }

    private record Region(Path file, int x, int z, boolean entities) {
    }

    private record Record(Path file, ChunkPos chunk, boolean entities) {
    }

    private final Path folder;
    private final String type;
    private final ChunkPos origin;
    private final TargetSpec spec;
    /**
     * Volatile so that a cancel from another thread is seen by the loops in index, hasRecord and
     * step.
     */
    private volatile boolean cancelled;
    /**
     * Null until the first step indexes the folders, which is how step knows to index.
     */
    private List<Region> regions;
    private List<Record> records = List.of();
    /**
     * Index of the next region file to load into records.
     */
    private int regionCursor;
    /**
     * Index of the next unread entry in records.
     */
    private int cursor;
    private int errors;
    private int radius;
    private long examined;

    public SavedWorldScan(Path folder, String type, ChunkPos origin) {
        this.folder = folder;
        this.spec = TargetSpec.parse(type);
        this.type = spec.type();
        this.origin = origin;
    }

    public void cancel() {
        cancelled = true;
    }

    private void index() {
        regions = new ArrayList<>();
        // Only names like r.-1.2.mca are taken; the two groups are region coordinates, each region
        // spanning 32 by 32 chunks.
        Pattern pattern = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");
        for (String dir : List.of("entities", "region")) {
            Path root = folder.resolve(dir);
            if (!Files.isDirectory(root))
                continue;
            try (Stream<Path> files = Files.list(root)) {
                for (Path file : files.toList()) {
                    if (cancelled)
                        return;
                    Matcher m = pattern.matcher(file.getFileName().toString());
                    if (!m.matches())
                        continue;
                    try {
                        regions.add(new Region(file, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                                dir.equals("entities")));
                    } catch (NumberFormatException error) {
                        // Digits that overflow an int fail to parse and are counted instead of
                        // indexed.
                        errors++;
                    }
                }
            } catch (IOException error) {
                errors++;
            }
        }
        // Entity files sort ahead of every terrain file, then by squared distance from the origin
        // chunk to the region's centre chunk. For origin chunk (40, -3), r.1.-1.mca has centre
        // (48, -16), giving 8*8 + 13*13 = 233.
        regions.sort(Comparator.<Region>comparingInt(r -> r.entities ? 0 : 1).thenComparingLong(r -> {
            long x = r.x() * 32L + 16 - origin.x();
            long z = r.z() * 32L + 16 - origin.z();
            return x * x + z * z;
        }));
    }

    /**
     * Ensures cursor points at an unread record, loading further region files as needed. Each
     * file's 1024-entry location table is read; a non-zero entry means the chunk is stored, and
     * entry i maps to chunk offset (i & 31, i >> 5), so entry 33 is offset (1, 1). Files with no
     * stored chunk leave the list empty and the loop moves on; an empty file is skipped unread.
     */
    private boolean hasRecord() {
        while (cursor >= records.size() && regionCursor < regions.size() && !cancelled) {
            Region r = regions.get(regionCursor++);
            var next = new ArrayList<Record>();
            try (var input = new RandomAccessFile(r.file().toFile(), "r")) {
                if (input.length() != 0)
                    for (int i = 0; i < 1024; i++) {
                        if (input.readInt() == 0)
                            continue;
                        next.add(new Record(r.file(),
                                new ChunkPos(r.x() * 32 + (i & 31), r.z() * 32 + (i >> 5)), r.entities()));
                    }
            } catch (IOException error) {
                // A short or unreadable header is counted, but entries read before the failure are
                // still kept and scanned.
                errors++;
            }
            // Ordering is nearest-first only within one region file, by squared chunk distance.
            next.sort(Comparator.comparingLong(v -> {
                long x = v.chunk().x() - (long) origin.x();
                long z = v.chunk().z() - (long) origin.z();
                return x * x + z * z;
            }));
            records = next;
            cursor = 0;
        }
        return cursor < records.size() && !cancelled;
    }

    /**
     * Runs one slice of the scan: at most budget records, stopping once about 24 ms have passed,
     * though with a positive budget the first available record is always attempted.
     */
    public Batch step(int budget) {
        if (regions == null)
            index();
        List<Candidate> found = new ArrayList<>();
        long deadline = System.nanoTime() + 24_000_000L;
        for (int i = 0; i < budget && (i == 0 || System.nanoTime() < deadline) && hasRecord(); i++) {
            Record r = records.get(cursor++);
            examined++;
            // Radius keeps the farthest Chebyshev chunk distance seen, in blocks, and never
            // shrinks: chunk (45, -3) from origin (40, -3) gives max(5, 0) * 16 = 80.
            radius = Math.max(radius, 16 * Math.max(Math.abs(r.chunk().x() - origin.x()),
                    Math.abs(r.chunk().z() - origin.z())));
            try {
                CompoundTag tag = read(r.file(), r.chunk());
                // The tag, null for a chunk absent from the table, goes to the cache unfiltered
                // unless the scan was cancelled.
                if (!cancelled)
                    SavedCandidateCache.observe(folder, r.chunk(), r.entities(), tag);
                if (tag != null) {
                    // Spawners carry no age or variant, so terrain chunks are searched only when
                    // the spec has no filters.
                    if (r.entities())
                        entities(tag.getListOrEmpty("Entities"), type, found, spec::matchesTag);
                    else if (!spec.specific()) {
                        // Chunks that nest their data under Level and list block entities as
                        // TileEntities are read the same way as flat ones.
                        CompoundTag level = tag.contains("Level") ? tag.getCompoundOrEmpty("Level") : tag;
                        spawners(level.getListOrEmpty(
                                level.contains("block_entities") ? "block_entities" : "TileEntities"), type, found);
                    }
                }
            } catch (IOException | RuntimeException error) {
                // Every failure is counted, including casts of non-compound list entries, but only
                // the first is logged.
                if (errors++ == 0)
                    LogUtils.getLogger().warn("Mob Finder saved chunk read failed at {}: {}", r.chunk(),
                            error.toString());
            }
        }
        // This last hasRecord call may load the next region file so that done is exact;
        // cancellation also reports done.
        return new Batch(List.copyOf(found), examined, radius, errors, !hasRecord());
    }

    /**
     * Reads one chunk's NBT, or returns null when its location entry is zero. The entry's high 24
     * bits give the start sector and the low 8 bits the sector count, each sector 4096 bytes.
     */
    static CompoundTag read(Path file, ChunkPos chunk) throws IOException {
        try (var input = new RandomAccessFile(file.toFile(), "r")) {
            // Chunk (-1, 2) gives slot 31 + 2 * 32 = 95, so its entry sits at byte 380.
            int slot = (chunk.x() & 31) + (chunk.z() & 31) * 32;
            input.seek(slot * 4L);
            int location = input.readInt();
            if (location == 0)
                return null;
            int sector = location >>> 8;
            int count = location & 255;
            long offset = sector * 4096L;
            // Sectors 0 and 1 hold the header tables, and the bound leaves room for the four-byte
            // length and the compression byte.
            if (sector < 2 || offset + 5 > input.length())
                throw new IOException("Invalid Anvil offset");
            input.seek(offset);
            int length = input.readInt();
            int compression = input.readUnsignedByte();
            // The high bit of the compression byte marks data kept in a separate .mcc file beside
            // the region file, named by the chunk coordinates.
            boolean external = (compression & 128) != 0;
            compression &= 127;
            // The length counts the compression byte, so a one-sector chunk may be at most 4092;
            // externally stored chunks skip the in-file bounds.
            if (length < 1 || !external && (length > count * 4096 - 4 || offset + 4L + length > input.length()))
                throw new IOException("Invalid Anvil length");
            byte[] bytes;
            if (external)
                bytes = Files.readAllBytes(file.getParent().resolve("c." + chunk.x() + "." + chunk.z() + ".mcc"));
            else {
                bytes = new byte[length - 1];
                input.readFully(bytes);
            }
            InputStream raw = new ByteArrayInputStream(bytes);
            InputStream wrapped = switch (compression) {
                case 1 -> new GZIPInputStream(raw);
                case 2 -> new InflaterInputStream(raw);
                case 3 -> raw;
                case 4 -> new LZ4BlockInputStream(raw);
                default -> throw new IOException("Unknown Anvil compression");
            };
            try (var data = new DataInputStream(wrapped)) {
                // Reading is capped at 64 MiB of NBT.
                return NbtIo.read(data, NbtAccounter.create(64L * 1024 * 1024));
            }
        }
    }

    /**
     * Collects every living entity of the type, with no age or variant filter.
     */
    public static void entities(ListTag tags, String type, List<Candidate> out) {
        entities(tags, type, out, tag -> true);
    }

    /**
     * Each list entry is cast to a compound, so a non-compound entry throws. An entity counts only
     * if its id matches, its UUID decodes, its Health is absent or positive, the predicate accepts
     * it and Pos holds three finite doubles; Pos [-0.5, 64.0, 10.9] becomes block (-1, 64, 10).
     */
    private static void entities(ListTag tags, String type, List<Candidate> out,
            Predicate<CompoundTag> matches) {
        for (Tag value : tags) {
            CompoundTag tag = (CompoundTag) value;
            if (type.equals(tag.getStringOr("id", ""))
                    && tag.read("UUID", UUIDUtil.CODEC).isPresent()
                    && (!tag.contains("Health") || tag.getFloatOr("Health", 0f) > 0f) && matches.test(tag)) {
                ListTag pos = tag.getListOrEmpty("Pos");
                if (pos.size() == 3 && Double.isFinite(pos.getDoubleOr(0, 0)) && Double.isFinite(pos.getDoubleOr(1, 0))
                        && Double.isFinite(pos.getDoubleOr(2, 0)))
                    out.add(new Candidate(
                            BlockPos.containing(pos.getDoubleOr(0, 0), pos.getDoubleOr(1, 0), pos.getDoubleOr(2, 0)),
                            tag.read("UUID", UUIDUtil.CODEC).orElseThrow(), false));
            }
            // Riders are searched whether or not their mount matched.
            entities(tag.getListOrEmpty("Passengers"), type, out, matches);
        }
    }

    /**
     * True if the spawner's SpawnData entity id or any SpawnPotentials entry's entity id equals
     * the type; missing keys read as empty and never match.
     */
    public static boolean spawns(CompoundTag tag, String type) {
        if (type.equals(
                tag.getCompoundOrEmpty("SpawnData").getCompoundOrEmpty("entity").getStringOr("id", "")))
            return true;
        for (Tag value : tag.getListOrEmpty("SpawnPotentials"))
            if (type.equals(((CompoundTag) value).getCompoundOrEmpty("data").getCompoundOrEmpty("entity")
                    .getStringOr("id", "")))
                return true;
        return false;
    }

    /**
     * Spawner candidates take their position from the x, y and z ints, each defaulting to 0.
     */
    public static void spawners(ListTag tags, String type, List<Candidate> out) {
        for (Tag value : tags) {
            CompoundTag tag = (CompoundTag) value;
            if (spawns(tag, type))
                out.add(new Candidate(
                        new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0)), null,
                        true));
        }
    }
}
