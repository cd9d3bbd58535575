// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** A chunk is loaded once something is placed in it. */
public class ServerChunkCache {
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();

    /** Null for a chunk that is not loaded. */
    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(new ChunkPos(x, z));
    }

    LevelChunk load(ChunkPos pos) {
        return chunks.computeIfAbsent(pos, LevelChunk::new);
    }
}
