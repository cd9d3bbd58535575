/*
 * Static registry that maps block entity types to caller-supplied tick callbacks, kept in a
 * concurrent map so registration and lookup can happen from different threads.
 */
package com.gartedex.enhancedsleep;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class SleepProgressionApi {
    private SleepProgressionApi() {}

    public interface BlockEntityTicker {
        void tick(ServerLevel level, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    private static final Map<BlockEntityType<?>, BlockEntityTicker> TICKERS = new ConcurrentHashMap<>();

    /**
     * A null type or ticker is silently ignored, and registering the same type again replaces the
     * earlier ticker.
     */
    public static void registerBlockEntityTicker(BlockEntityType<?> type, BlockEntityTicker ticker) {
        if (type == null || ticker == null) return;
        TICKERS.put(type, ticker);
    }

    /**
     * Returns null both for a null type and for a type with no registered ticker.
     */
    public static BlockEntityTicker getTicker(BlockEntityType<?> type) {
        if (type == null) return null;
        return TICKERS.get(type);
    }
}
