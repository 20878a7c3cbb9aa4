/*
 * Mixin invoker interface: casting a ServerChunkCache to this type lets other code request a chunk
 * future through the cache's getChunkFutureMainThread method.
 */
package dev.alrorio.mixin;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code ServerChunkCache.getChunkFutureMainThread(chunkX, chunkZ, status, requireChunk)}.
 */
@Mixin(value = ServerChunkCache.class, remap = false)
public interface ServerChunkCacheInvoker {

    /**
     * Mixin supplies the body, forwarding all four arguments unchanged to getChunkFutureMainThread
     * and returning its future of a ChunkResult for the requested status.
     */
    @Invoker("getChunkFutureMainThread")
    CompletableFuture<ChunkResult<ChunkAccess>> alrorio$requestChunk(
            int chunkX, int chunkZ, ChunkStatus status, boolean requireChunk);
}
