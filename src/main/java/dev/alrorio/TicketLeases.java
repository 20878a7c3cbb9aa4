package dev.alrorio;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Reference-counted chunk tickets.
 *
 * <p>Each holder takes a lease; the shared ticket is removed only when the last holder lets go.
 */
final class TicketLeases {

    /** Chunk plus holder radius: counts are kept separately per radius, each managing one ticket. */
    private record Key(ServerLevel level, ChunkPos chunk, int radius) {}

    private static final Map<Key, Integer> COUNTS = new HashMap<>();

    /** Takes a hold on the chunk; a fresh ticket is added only for the first holder. */
    static void acquire(ServerLevel level, ChunkPos chunk, int radius) {
        // Different radii or levels on the same chunk count separately.
        Key key = new Key(level, chunk, radius);
        int count = COUNTS.getOrDefault(key, 0);
        // The ticket is added only when the count goes from 0 to 1, so repeated acquires never
        // stack duplicate tickets.
        if (count == 0) {
            level.getChunkSource().addTicketWithRadius(FinderTickets.TYPE, chunk, radius);
        }
        COUNTS.put(key, count + 1);
    }

    /** Drops one hold; the ticket is removed once the last holder releases it. */
    static void release(ServerLevel level, ChunkPos chunk, int radius) {
        Key key = new Key(level, chunk, radius);
        int count = COUNTS.getOrDefault(key, 0);
        if (count <= 1) {
            // The entry is removed instead of being stored as zero, so the next acquire reads 0
            // and adds the ticket again.
            COUNTS.remove(key);
            level.getChunkSource().removeTicketWithRadius(FinderTickets.TYPE, chunk, radius);
        } else {
            COUNTS.put(key, count - 1);
        }
    }
}
