/*
 * Yields cell positions in a square spiral around a centre, one per next call, until the offset's
 * larger absolute coordinate exceeds limit; visited counts positions returned.
 */
package dev.alrorio;

import java.util.NoSuchElementException;

import net.minecraft.world.level.ChunkPos;

public final class ChunkSpiral {

	private final int cx, cz, limit;
	private int x, z, dx = 0, dz = -1;
	private long visited;

	public ChunkSpiral(int cx, int cz, int limit) {
		if (limit < 0)
			throw new IllegalArgumentException();
		this.cx = cx;
		this.cz = cz;
		this.limit = limit;
	}

	public boolean hasNext() {
		return Math.max(Math.abs(x), Math.abs(z)) <= limit;
	}

	public ChunkPos next() {
		if (!hasNext())
			throw new NoSuchElementException();
		var p = new ChunkPos(cx + x, cz + z);
		// Turn at the corners of the square spiral
		if (x == z || (x < 0 && x == -z) || (x > 0 && x == 1 - z)) {
			int t = dx;
			dx = -dz;
			dz = t;
		}
		x += dx;
		z += dz;
		visited++;
		return p;
	}

	public long visited() {
		return visited;
	}
}
