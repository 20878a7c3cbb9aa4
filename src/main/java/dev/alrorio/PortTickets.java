package dev.alrorio;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/**
 * Ref-counted loading tickets for port targets.
 *
 * <p>Every owner of the same level, position and radius shares a single
 * ticket; it is added for the first owner and removed after the last one.
 */
final class PortTickets {

    /**
     * Records compare all three fields, so one position with another radius is a separate claim
     * with its own ticket.
     */
    private record Key(ServerLevel level, ChunkPos pos, int radius) {}

    /**
     * Stored counts are always at least 1; the key is removed instead of kept at zero.
     */
    private static final Map<Key, Integer> OWNERS = new HashMap<>();

    /** No timeout and not persisted; keeps chunks loaded and simulated. */
    static final TicketType TYPE =
            new TicketType(0L, 6);

    /** Add one owner's claim; the ticket is added when the first owner arrives. */
    static void acquire(ServerLevel from, ChunkPos pos, int radius) {
        Key key = new Key(from, pos, radius);
        // merge returns the new count, so 1 means this is the first claim and the ticket is added
        // now.
        if (OWNERS.merge(key, 1, Integer::sum) == 1) {
            from.getChunkSource().addTicketWithRadius(TYPE, pos, radius);
        }
    }

    /** Drop one owner's claim; the ticket is removed when the last owner leaves. */
    static void release(ServerLevel from, ChunkPos pos, int radius) {
        Key key = new Key(from, pos, radius);
        Integer count = OWNERS.get(key);
        if (count == null) {
            // An unmatched release changes nothing.
            return; // no claim held for this key
        }
        if (count > 1) {
            OWNERS.put(key, count - 1);
        } else {
            OWNERS.remove(key);
            from.getChunkSource().removeTicketWithRadius(TYPE, pos, radius);
        }
    }

}
