// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The blocks (air left out) and block entities of one 16 by 16 column. */
public class LevelChunk {
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Stores a copy of pos; a new block replaces the old one's block entity with its own. */
    public void setBlockState(BlockPos pos, BlockState state) {
        BlockPos at = pos.immutable();
        BlockState old = state.isAir() ? states.remove(at) : states.put(at, state);
        if (old != null && old.getBlock() == state.getBlock()) return;
        BlockEntity previous = blockEntities.remove(at);
        if (previous != null) previous.setRemoved();
        BlockEntityType<?> type = state.getBlock().entityType();
        if (type != null) blockEntities.put(at, type.create(at));
    }

    /** One above the highest block in the column, or the bottom of the world (-64) for an empty one. */
    public int surfaceHeight(int x, int z) {
        int top = -64;
        for (BlockPos p : states.keySet()) {
            if (p.getX() == x && p.getZ() == z) top = Math.max(top, p.getY() + 1);
        }
        return top;
    }
}
