// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** A level that keeps its blocks, block entities and entities by position. */
public class ServerLevel extends Level {
    private final GameRules gameRules;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = new RandomSource(0L);
    private long clockTime;

    public ServerLevel(ResourceKey<Level> dimension, GameRules gameRules) {
        super(dimension);
        this.gameRules = gameRules;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public long getOverworldClockTime() {
        return clockTime;
    }

    public void setOverworldClockTime(long time) {
        this.clockTime = time;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public RandomSource getRandom() {
        return random;
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /**
     * The flags are ignored and the result is always true; in the game the flags control updates
     * and neighbour notices, and false comes back when nothing changes.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        chunkSource.load(ChunkPos.containing(pos)).setBlockState(pos, state);
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = chunkSource.getChunkNow(x >> 4, z >> 4);
        return chunk == null ? -64 : chunk.surfaceHeight(x, z);
    }

    /** The entity's chunk is loaded with it. */
    public void addFreshEntity(Entity entity) {
        chunkSource.load(ChunkPos.containing(entity.blockPosition()));
        entities.add(entity);
    }

    public List<ServerPlayer> players() {
        return getEntitiesOfClass(ServerPlayer.class, null, p -> true);
    }

    /** The entities of that class standing in the box (a null box means anywhere). */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && (box == null || box.contains(e.getX(), e.getY(), e.getZ())) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }
}
