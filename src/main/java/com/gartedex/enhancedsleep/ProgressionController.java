/*
 * Turns the ticks skipped by sleeping into many small tasks that are run a slice at a time on
 * later server ticks. enqueueSleepProgression derives an effective tick count from the config and
 * collects the chunks around each sleeper. It then queues round-robin ticks for supported block
 * entities and queues crop or random-tick passes, while young mobs in those chunks are aged at
 * once rather than queued. tick drains the shared FIFO workQueue over the number of ticks set at
 * the end of scheduling. The stats fields are reset per scheduling and partly updated later by
 * queued tasks as they run. The diagnostic and validation methods only read the allow and deny
 * lists in config, which setConfig must have supplied.
 */
package com.gartedex.enhancedsleep;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Spreads the sleep-skipped world progression over time, simulating plant
 * growth,
 * furnace/brewing progression, and other time-based mechanics without
 * carrying
 * out a single massive synchronous update.
 */
public class ProgressionController {
    /**
     * FIFO of pending work; scheduling appends to it and tick polls from the head, so tasks run in
     * the order they were queued, across schedulings too.
     */
    private final Queue<Runnable> workQueue = new ArrayDeque<>();
    private int ticksRemainingDistribution = 0; // server ticks to spread current batch
    /**
     * Must be set through setConfig before scheduling; enqueueSleepProgression does nothing while
     * it is null, and the diagnostic and validation methods read it without a null check.
     */
    private Config config;

    // stats of the last scheduled progression
    private long lastRawSkippedTicks = 0L;
    /**
     * Tick count after multiplier and cap; every later multiplier in scheduling works from this
     * value.
     */
    private long lastEffectiveTicks = 0L;
    /**
     * Reset when scheduling starts but incremented by queued crop and random-tick tasks as they
     * run, so it keeps rising until those tasks have drained.
     */
    private int lastCropsOps = 0;
    /**
     * Per-type counters count scheduled block entities, one per entity, not the number of tick
     * calls each receives.
     */
    private int lastFurnaceOps = 0;
    private int lastBrewingOps = 0;
    private int lastCampfireOps = 0;
    private int lastHopperOps = 0;
    private int lastCrafterOps = 0;
    // Generic block entity simulation stats
    private int lastBeEntitiesConsidered = 0;
    /**
     * Sum of tick calls queued over every scheduled block entity; for example 3 furnaces at 400
     * ticks each give 1200.
     */
    private long lastBeTicksScheduled = 0L;

    /**
     * Replaces the whole config; later schedulings and diagnostics use the new object, while
     * already queued tasks keep the values they captured.
     */
    public void setConfig(Config cfg) {
        this.config = cfg;
    }

    /**
     * Enqueue the ticks skipped by sleep to be applied gradually.
     */
    public void enqueueSleepProgression(ServerLevel world, long skippedTicks, List<ServerPlayer> sleepers) {
        // Without a config nothing is scheduled and the stats stay as they were.
        if (config == null)
            return;

        // Apply configured multiplier and cap then threshold
        long effectiveTicks = (long) Math.max(0.0D,
                Math.floor(skippedTicks * Math.max(0.0f, config.sleepProgressionMultiplier)));
        // A negative cap means no cap. Example: 12000 skipped ticks with multiplier 0.5 give 6000
        // effective ticks; a cap of 5000 lowers that to 5000.
        if (config.sleepProgressionTickCap >= 0L && effectiveTicks > config.sleepProgressionTickCap) {
            if (config.debugLogging) {
                System.out.println("[EnhancedSleepProgression] Tick cap clamped from " + effectiveTicks + " to "
                        + config.sleepProgressionTickCap);
            }
            effectiveTicks = config.sleepProgressionTickCap;
        }
        // The threshold is checked after capping, so a cap below the threshold turns off
        // progression entirely.
        if (effectiveTicks < config.minSkippedTicksThreshold) {
            return; // below threshold
        }

        if (config.debugLogging) {
            System.out.println("[EnhancedSleepProgression] Scheduling progression for effectiveTicks=" + effectiveTicks
                    + " (raw=" + skippedTicks + ")");
        }

        // Reset stats
        lastRawSkippedTicks = skippedTicks;
        // Stats reset only once the threshold passes, so a skip that is too short leaves the
        // previous run's numbers visible.
        lastEffectiveTicks = effectiveTicks;
        lastCrafterOps = 0;
        lastHopperOps = 0;
        lastCampfireOps = 0;
        lastBrewingOps = 0;
        lastFurnaceOps = 0;
        lastCropsOps = 0;
        lastBeEntitiesConsidered = 0;
        lastBeTicksScheduled = 0L;

        // Gather chunks around each sleeper
        Set<ChunkPos> affectedChunks = new HashSet<>();
        // Each sleeper contributes a square of (2r+1) by (2r+1) chunks, 25 for r = 2; the set
        // removes the overlap when sleepers stand close together.
        int r = config.radiusChunks;
        for (ServerPlayer p : sleepers) {
            ChunkPos base = ChunkPos.containing(p.blockPosition());
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    affectedChunks.add(new ChunkPos(base.x() + dx, base.z() + dz));
                }
            }
        }

        // Generic, data-driven block entity simulation with global budget and
        // round-robin.
        // We collect ticker targets first, then schedule in work chunks to respect
        // per-entity and global caps.
        if (config.enableFurnaces || config.enableBrewingStands || config.enableCampfires
                || config.enableAutoCrafters || config.enableHoppers || config.enableAgeableEntities) {
            // A negative maxBlockEntityOps means no limit. The budget counts block entities taken
            // into the simulation, not individual tick calls.
            int beOpsBudget = config.maxBlockEntityOps < 0 ? Integer.MAX_VALUE : config.maxBlockEntityOps;
            // Ageing entities get a budget of the same size
            int entityOpsBudget = beOpsBudget;
            // Holds one block entity, its optional API ticker and how many tick calls are still to
            // be queued for it.
            class SimEntry {
                final BlockEntity be;
                final SleepProgressionApi.BlockEntityTicker ticker;
                int remaining;

                SimEntry(BlockEntity be, SleepProgressionApi.BlockEntityTicker t, int rem) {
                    this.be = be;
                    this.ticker = t;
                    this.remaining = rem;
                }
            }
            List<SimEntry> simList = new ArrayList<>();
            // At most 8 debug lines are printed about individual block entities per scheduling, to
            // keep logs short.
            int debugLogBudget = config.debugLogging ? 8 : 0;

            for (ChunkPos cp : affectedChunks) {
                // Stops walking chunks only when no block-entity budget is left and mob ageing is
                // either off or out of budget; otherwise a chunk may still be visited just for its
                // mobs.
                if (beOpsBudget <= 0 && (!config.enableAgeableEntities || entityOpsBudget <= 0))
                    break;
                // getChunkNow does not load chunks, so chunks not currently loaded are skipped.
                LevelChunk chunk = world.getChunkSource().getChunkNow(cp.x(), cp.z());
                if (chunk == null)
                    continue;
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (beOpsBudget <= 0)
                        break;
                    // The allow/deny lists are checked before the type flags, so a denied block
                    // entity never counts against the budget.
                    if (!isBlockEntityAllowed(be))
                        continue;
                    // Enable flags gate
                    boolean isSupported = (config.enableFurnaces && be instanceof AbstractFurnaceBlockEntity)
                            || (config.enableBrewingStands && be instanceof BrewingStandBlockEntity)
                            || (config.enableCampfires && be instanceof CampfireBlockEntity)
                            || (config.enableHoppers && be instanceof HopperBlockEntity)
                            || (config.enableAutoCrafters && isCrafter(be));
                    // With only enableAgeableEntities on, every block entity ends up here and the
                    // loop is used just for mob ageing.
                    if (!isSupported) {
                        if (config.debugLogging && debugLogBudget > 0 && be instanceof CampfireBlockEntity) {
                            System.out.println("[EnhancedSleepProgression] Campfire found but not supported: enableCampfires="
                                    + config.enableCampfires);
                            debugLogBudget--;
                        }
                        continue;
                    }
                    if (config.debugLogging && debugLogBudget > 0 && be instanceof CampfireBlockEntity) {
                        System.out.println(
                                "[EnhancedSleepProgression] Campfire detected and supported, will schedule ticks");
                        debugLogBudget--;
                    }

                    // Scale ticks by type multiplier
                    long scaledTicks = effectiveTicks;
                    // The instanceof chain picks one multiplier per entity; a block entity
                    // matching none keeps the unscaled effective ticks.
                    if (be instanceof AbstractFurnaceBlockEntity) {
                        scaledTicks = scaleTicks(effectiveTicks, config.furnaceMultiplier);
                    } else if (be instanceof BrewingStandBlockEntity) {
                        scaledTicks = scaleTicks(effectiveTicks, config.brewingMultiplier);
                    } else if (be instanceof CampfireBlockEntity) {
                        scaledTicks = scaleTicks(effectiveTicks, config.campfireMultiplier);
                    } else if (be instanceof HopperBlockEntity) {
                        scaledTicks = scaleTicks(effectiveTicks, config.hopperMultiplier);
                    } else if (isCrafter(be)) {
                        scaledTicks = scaleTicks(effectiveTicks, config.autoCrafterMultiplier);
                    }

                    // Per-entity cap
                    long cap = config.blockEntityPerEntityTickCap;
                    // A negative per-entity cap means no cap. Example: 6000 effective ticks times
                    // a furnace multiplier of 2.0 give 12000, and a cap of 1200 reduces that to
                    // 1200 tick calls.
                    long toSimulate = cap < 0 ? scaledTicks : Math.min(scaledTicks, cap);
                    // Clamps to int because each tick call is counted down in SimEntry.remaining.
                    int ticks = (int) Math.min(Integer.MAX_VALUE, toSimulate);
                    // A multiplier of 0 yields zero ticks, so the entity is left out and does not
                    // use budget.
                    if (ticks <= 0)
                        continue;

                    // Custom ticker registered through the API, if any
                    SleepProgressionApi.BlockEntityTicker customTicker = SleepProgressionApi.getTicker(be.getType());
                    // When no API ticker is registered for the type, the entry is later ticked
                    // through the block state's own ticker.
                    simList.add(new SimEntry(be, customTicker, ticks));
                    lastBeEntitiesConsidered++;
                    if (be instanceof AbstractFurnaceBlockEntity)
                        lastFurnaceOps++;
                    else if (be instanceof BrewingStandBlockEntity)
                        lastBrewingOps++;
                    else if (be instanceof CampfireBlockEntity)
                        lastCampfireOps++;
                    else if (be instanceof HopperBlockEntity)
                        lastHopperOps++;
                    else if (isCrafter(be))
                        lastCrafterOps++;
                    lastBeTicksScheduled += ticks;
                    if (config.debugLogging && debugLogBudget > 0) {
                        Identifier tid = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
                        String via = customTicker != null ? "customTicker" : "vanillaTicker";
                        System.out.println("[EnhancedSleepProgression] BE scheduled: "
                                + be.getClass().getSimpleName() + " (" + (tid == null ? "unknown" : tid)
                                + ") ticks=" + ticks + " via=" + via);
                        debugLogBudget--;
                    }
                    // Charged once per accepted entity regardless of how many ticks it receives.
                    beOpsBudget--;
                }

                // Bounded ageing for young animals in this chunk
                if (config.enableAgeableEntities && entityOpsBudget > 0) {
                    // chunk AABB over typical build height range
                    int minY = -64;
                    // Fixed Y range for the mob search box; the chunk's X and Z span 16 blocks
                    // from the chunk origin.
                    int maxY = 320;
                    AABB box = new AABB(
                            cp.x() * 16, minY, cp.z() * 16,
                            cp.x() * 16 + 16, maxY, cp.z() * 16 + 16);
                    // Only mobs whose age is not 0 are collected, since age 0 needs no change.
                    List<AgeableMob> entities = world.getEntitiesOfClass(AgeableMob.class, box, m -> m.getAge() != 0);
                    if (!entities.isEmpty()) {
                        // When the budget is smaller than the list, the first mobs in list order
                        // are aged and the rest are skipped.
                        int limit = Math.min(entityOpsBudget, entities.size());
                        // amount to advance each entity
                        int delta = (int) Math.min(Integer.MAX_VALUE, effectiveTicks);
                        for (int i = 0; i < limit; i++) {
                            AgeableMob e = entities.get(i);
                            ageEntityTowardAdulthood(e, delta);
                        }
                        entityOpsBudget -= limit;
                    }
                }
            }

            // round-robin scheduling across all block entities and ticks
            if (!simList.isEmpty()) {
                // Each pass of the do-while queues one task per entry that still has ticks left,
                // so entities are interleaved. Example: A with 3 ticks and B with 1 tick are
                // queued as A, B, A, A; the loop ends after the pass that finds no entry
                // remaining.
                if (config.debugLogging) {
                    System.out.println("[EnhancedSleepProgression] BlockEntities considered="
                            + lastBeEntitiesConsidered + ", totalTickCalls=" + lastBeTicksScheduled
                            + ", roundRobin across " + simList.size() + " entities");
                }
                boolean remaining;
                do {
                    remaining = false;
                    for (SimEntry se : simList) {
                        if (se.remaining <= 0)
                            continue;
                        remaining = true;
                        // The position is captured now so the task can check later that the same
                        // block entity is still there.
                        final BlockPos pos = se.be.getBlockPos();
                        workQueue.add(() -> {
                            try {
                                // The entity may have been broken or replaced between scheduling
                                // and the run; such tasks simply return.
                                if (se.be.isRemoved() || world.getBlockEntity(pos) != se.be)
                                    return;
                                BlockState s = world.getBlockState(pos);
                                if (se.ticker != null) {
                                    se.ticker.tick(world, pos, s, se.be);
                                } else {
                                    // Without an API ticker the block state's vanilla ticker is
                                    // used; when the state provides none the call does nothing.
                                    tickVanilla(world, pos, s, se.be);
                                }
                            } catch (Throwable t) {
                                if (config.debugLogging) {
                                    System.out.println("[EnhancedSleepProgression] BE sim error: " + t.getMessage());
                                }
                            }
                        });
                        se.remaining--;
                    }
                } while (remaining);
            }
        }

        // Random-tick blocks roughly: based on effective ticks, schedule bounded random
        // ticks per chunk sample.
        if (config.enableRandomTickBlocks) {
            // Crop work uses its own multiplier on top of the effective ticks, e.g. 6000 effective
            // ticks times 1.5 give 9000 crop ticks.
            long effectiveCropTicks = (long) Math
                    .max(0.0D, Math.floor(effectiveTicks * Math.max(0.0f, config.cropsMultiplier)));
            if (config.useDeterministicCropStages) {
                // Deterministic stage advancement approach
                int cropStageTicks = Math.max(1, config.cropStageTicks);
                int wartStageTicks = Math.max(1, config.netherWartStageTicks);
                // The whole deterministic pass is one task, so all affected chunks are scanned
                // during a single server tick.
                workQueue.add(() -> {
                    for (ChunkPos cp : affectedChunks) {
                        LevelChunk chunk = world.getChunkSource().getChunkNow(cp.x(), cp.z());
                        if (chunk == null)
                            continue;
                        // Shifting by 4 turns a chunk coordinate into the block coordinate of its
                        // west/north corner, e.g. chunk 3 starts at block 48.
                        int x0 = cp.x() << 4;
                        int z0 = cp.z() << 4;
                        for (int dx = 0; dx < 16; dx++)
                            for (int dz = 0; dz < 16; dz++) {
                                int rx = x0 + dx;
                                int rz = z0 + dz;
                                // WORLD_SURFACE gives the height above the top non-air block, so
                                // subtracting 1 lands on that block; only the top 16 blocks of
                                // each column are then examined.
                                int topY = world.getHeight(Heightmap.Types.WORLD_SURFACE, rx, rz) - 1;
                                if (topY < -64)
                                    continue;
                                for (int dy = 0; dy < 16; dy++) {
                                    int y = topY - dy;
                                    if (y < -64)
                                        break;
                                    BlockPos pos = new BlockPos(rx, y, rz);
                                    BlockState state = world.getBlockState(pos);
                                    if (state.isAir() || !isBlockAllowed(state))
                                        continue;
                                    Block b = state.getBlock();
                                    try {
                                        if (b instanceof CropBlock crop) {
                                            int age = crop.getAge(state);
                                            int maxAge = crop.getMaxAge();
                                            if (age < maxAge) {
                                                // Stages are rounded to the nearest whole number:
                                                // 9000 crop ticks over a 2000-tick stage give 4.5,
                                                // which rounds to 5; with age 4 of max 7 the crop
                                                // reaches 7.
                                                int stages = (int) Math.round(effectiveCropTicks / (double) cropStageTicks);
                                                if (stages > 0) {
                                                    int newAge = Math.min(maxAge, age + stages);
                                                    BlockState ns = crop.getStateForAge(newAge);
                                                    // Flag 2 sends the change to clients without
                                                    // neighbour updates.
                                                    world.setBlock(pos, ns, 2);
                                                    lastCropsOps++;
                                                }
                                            }
                                        } else if (b instanceof SweetBerryBushBlock) {
                                            // Age is capped at 3 for berry bushes, written
                                            // directly into the AGE property rather than through
                                            // crop helpers.
                                            var ageProp = SweetBerryBushBlock.AGE;
                                            int age = state.getValue(ageProp);
                                            int maxAge = 3;
                                            if (age < maxAge) {
                                                int stages = (int) Math.round(effectiveCropTicks
                                                        / (double) config.sweetBerryStageTicks);
                                                if (stages > 0) {
                                                    int newAge = Math.min(maxAge, age + stages);
                                                    BlockState ns = state.setValue(ageProp, newAge);
                                                    world.setBlock(pos, ns, 2);
                                                    lastCropsOps++;
                                                }
                                            }
                                        } else if (b instanceof NetherWartBlock) {
                                            // AGE property may vary; assume 0..3
                                            var ageProp = state.getProperties().stream()
                                                    .filter(p -> p.getName().equals("age"))
                                                    .filter(IntegerProperty.class::isInstance).map(p -> (IntegerProperty) p)
                                                    .findFirst().orElse(null);
                                            if (ageProp != null) {
                                                int age = state.getValue(ageProp);
                                                int maxAge = 3;
                                                if (age < maxAge) {
                                                    int stages = (int) Math.round(effectiveCropTicks
                                                            / (double) wartStageTicks);
                                                    if (stages > 0) {
                                                        int newAge = Math.min(maxAge, age + stages);
                                                        BlockState ns = state.setValue(ageProp, newAge);
                                                        world.setBlock(pos, ns, 2);
                                                        lastCropsOps++;
                                                    }
                                                }
                                            }
                                        } else if (b instanceof StemBlock) {
                                            var ageProp = StemBlock.AGE; // 0..7
                                            int age = state.getValue(ageProp);
                                            int maxAge = 7;
                                            // Grow stage deterministically
                                            if (age < maxAge) {
                                                int stages = (int) Math.round(effectiveCropTicks
                                                        / (double) Math.max(1, config.stemStageTicks));
                                                if (stages > 0) {
                                                    int newAge = Math.min(maxAge, age + stages);
                                                    // The local state is updated here so the fruit check
                                                    // below sees the new age in the same pass.
                                                    state = state.setValue(ageProp, newAge);
                                                    world.setBlock(pos, state, 2);
                                                    lastCropsOps++;
                                                }
                                            }
                                            // Fruit placement: only if fully grown
                                            if (state.getValue(StemBlock.AGE) >= maxAge) {
                                                // Try a few randomTicks to emulate fruit-attempts
                                                int attempts = (int) Math.max(1, Math
                                                        .round(effectiveCropTicks / (double) Math.max(1, config.stemFruitAttemptTicks)));
                                                attempts = Math.min(attempts, 16);
                                                for (int a = 0; a < attempts; a++) {
                                                    state.randomTick(world, pos, world.getRandom());
                                                }
                                                // If fruit still not adjacent, try placing directly
                                                // on the first side where conditions are met.
                                                boolean hasFruit = false;
                                                // Only the four horizontal sides are checked, both
                                                // for an existing melon or pumpkin and for a place
                                                // to put a new one.
                                                Direction[] horiz = { Direction.NORTH, Direction.SOUTH, Direction.WEST,
                                                        Direction.EAST };
                                                for (Direction d : horiz) {
                                                    BlockState adj = world.getBlockState(pos.relative(d));
                                                    if (adj.is(Blocks.MELON) || adj.is(Blocks.PUMPKIN)) {
                                                        hasFruit = true;
                                                        break;
                                                    }
                                                }
                                                // A side qualifies when it is air, the block under
                                                // it carries the tag that supports this stem's fruit
                                                // and the fruit can survive there; the first such
                                                // side wins.
                                                if (!hasFruit) {
                                                    BlockState fruit = null;
                                                    BlockState attached = null;
                                                    for (Direction d : horiz) {
                                                        BlockPos tp = pos.relative(d);
                                                        if (!world.getBlockState(tp).isAir())
                                                            continue;
                                                        BlockState soil = world.getBlockState(tp.below());
                                                        if (state.is(Blocks.MELON_STEM)
                                                                ? soil.is(BlockTags.SUPPORTS_MELON_STEM_FRUIT)
                                                                : soil.is(BlockTags.SUPPORTS_PUMPKIN_STEM_FRUIT)) {
                                                            if (state.is(Blocks.MELON_STEM)) {
                                                                BlockState candidate = Blocks.MELON.defaultBlockState();
                                                                if (candidate.canSurvive(world, tp)) {
                                                                    fruit = candidate;
                                                                    attached = Blocks.ATTACHED_MELON_STEM
                                                                            .defaultBlockState()
                                                                            .setValue(AttachedStemBlock.FACING, d);
                                                                }
                                                            } else if (state.is(Blocks.PUMPKIN_STEM)) {
                                                                BlockState candidate = Blocks.PUMPKIN.defaultBlockState();
                                                                if (candidate.canSurvive(world, tp)) {
                                                                    fruit = candidate;
                                                                    attached = Blocks.ATTACHED_PUMPKIN_STEM
                                                                            .defaultBlockState()
                                                                            .setValue(AttachedStemBlock.FACING, d);
                                                                }
                                                            }
                                                            if (fruit != null && attached != null) {
                                                                world.setBlock(tp, fruit, 2);
                                                                // The stem becomes the attached variant facing the
                                                                // new fruit, linking the two like naturally grown
                                                                // fruit.
                                                                world.setBlock(pos, attached, 2);
                                                                lastCropsOps++;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (b instanceof AttachedStemBlock) {
                                            // Attached stems are left as they are
                                        } else if (b instanceof CocoaBlock) {
                                            // Cocoa ages 0 to 2 here; the stage length is raised
                                            // to at least 1.
                                            var ageProp = CocoaBlock.AGE; // max age 2
                                            int age = state.getValue(ageProp);
                                            int maxAge = 2;
                                            if (age < maxAge) {
                                                int stages = (int) Math.round(
                                                        effectiveCropTicks / (double) Math.max(1, config.cocoaStageTicks));
                                                if (stages > 0) {
                                                    int newAge = Math.min(maxAge, age + stages);
                                                    BlockState ns = state.setValue(ageProp, newAge);
                                                    world.setBlock(pos, ns, 2);
                                                    lastCropsOps++;
                                                }
                                            }
                                        } else {
                                            // Other plants: random ticks based on configured ticks-per-block
                                            var bid = BuiltInRegistries.BLOCK.getKey(b);
                                            if (bid != null) {
                                                String id = bid.toString();
                                                int attempts = 0;
                                                if (id.equals("minecraft:sugar_cane")) {
                                                    attempts = (int) Math.round(
                                                            effectiveCropTicks / (double) Math.max(1, config.sugarCaneTicksPerBlock));
                                                } else if (id.equals("minecraft:cactus")) {
                                                    attempts = (int) Math.round(
                                                            effectiveCropTicks / (double) Math.max(1, config.cactusTicksPerBlock));
                                                } else if (id.equals("minecraft:bamboo")) {
                                                    attempts = (int) Math.round(
                                                            effectiveCropTicks / (double) Math.max(1, config.bambooTicksPerBlock));
                                                } else if (id.equals("minecraft:kelp") || id.equals("minecraft:kelp_plant")) {
                                                    attempts = (int) Math.round(
                                                            effectiveCropTicks / (double) Math.max(1, config.kelpTicksPerBlock));
                                                } else if (b instanceof SaplingBlock) {
                                                    attempts = (int) Math.round(
                                                            effectiveCropTicks / (double) Math.max(1, config.saplingAttemptTicks));
                                                }
                                                if (attempts > 0) {
                                                    // At most 8 random ticks per block; the state is
                                                    // read again before each call because a random tick
                                                    // may change or replace the block.
                                                    int maxAttempts = Math.min(attempts, 8);
                                                    for (int a = 0; a < maxAttempts; a++) {
                                                        world.getBlockState(pos).randomTick(world, pos, world.getRandom());
                                                    }
                                                    lastCropsOps++;
                                                }
                                            }
                                        }
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                    }
                });
            } else {
                // Random-tick selected number of times, re-sample target chunk each time
                int desiredOps = (int) Math.min(Integer.MAX_VALUE, effectiveCropTicks);
                int rtOps = config.maxRandomTickOps < 0 ? desiredOps : Math.min(config.maxRandomTickOps, desiredOps);
                // A list copy allows random indexing; every queued task shares this same snapshot
                // of chunks.
                List<ChunkPos> chunkList = new ArrayList<>(affectedChunks);
                for (int i = 0; i < rtOps; i++) {
                    workQueue.add(() -> {
                        if (chunkList.isEmpty())
                            return;
                        // Each task picks its chunk independently, so busy and empty chunks are
                        // sampled equally and a chunk can be picked many times.
                        ChunkPos chosen = chunkList.get(ThreadLocalRandom.current().nextInt(chunkList.size()));
                        LevelChunk c = world.getChunkSource().getChunkNow(chosen.x(), chosen.z());
                        if (c == null)
                            return;
                        int tries = 64;
                        boolean progressed = false;
                        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
                        // Tries up to 64 random columns, looking down at most 16 blocks from the
                        // surface, and stops at the first randomly ticking allowed block.
                        for (int t = 0; t < tries && !progressed; t++) {
                            int rx = (chosen.x() << 4) + ThreadLocalRandom.current().nextInt(16);
                            int rz = (chosen.z() << 4) + ThreadLocalRandom.current().nextInt(16);
                            int topY = world.getHeight(Heightmap.Types.WORLD_SURFACE, rx, rz) - 1;
                            if (topY < -64)
                                continue;
                            int y = topY;
                            int steps = 16;
                            for (int s = 0; s < steps; s++, y--) {
                                if (y < -64)
                                    break;
                                mpos.set(rx, y, rz);
                                BlockState state = world.getBlockState(mpos);
                                if (state.isAir() || !state.isRandomlyTicking() || !isBlockAllowed(state))
                                    continue;
                                // Long skips of 12000 or more crop ticks give each found block two
                                // random ticks instead of one.
                                int attempts = effectiveCropTicks >= 12000L ? 2 : 1;
                                for (int a = 0; a < attempts; a++)
                                    world.getBlockState(mpos).randomTick(world, mpos, world.getRandom());
                                lastCropsOps++;
                                progressed = true;
                                break;
                            }
                        }
                    });
                }
                // Fallback pass when random sampling progressed little: tick the topmost
                // allowed randomly-ticking block of every column
                workQueue.add(() -> {
                    // Queued after all random-tick tasks, so it runs once they have finished and
                    // lastCropsOps reflects their hits. It returns when those hits exceed the
                    // chunk count, or exceed 1 when there are no chunks; e.g. with 25 chunks it
                    // runs unless more than 25 blocks progressed.
                    if (lastCropsOps > Math.max(1, affectedChunks.size())) {
                        return;
                    }
                    // Integer division: 10000 crop ticks give 2 calls per block, while anything
                    // under 8000 gives 1 because of the floor of 1.
                    int growthCallsPerCrop = (int) Math.max(1, effectiveCropTicks / 4000L);
                    for (ChunkPos cp : affectedChunks) {
                        LevelChunk chunk = world.getChunkSource().getChunkNow(cp.x(), cp.z());
                        if (chunk == null)
                            continue;
                        int x0 = cp.x() << 4;
                        int z0 = cp.z() << 4;
                        for (int dx = 0; dx < 16; dx++)
                            for (int dz = 0; dz < 16; dz++) {
                                int rx = x0 + dx;
                                int rz = z0 + dz;
                                int topY = world.getHeight(Heightmap.Types.WORLD_SURFACE, rx, rz) - 1;
                                if (topY < -64)
                                    continue;
                                for (int dy = 0; dy < 16; dy++) {
                                    int y = topY - dy;
                                    if (y < -64)
                                        break;
                                    BlockPos pos = new BlockPos(rx, y, rz);
                                    BlockState state = world.getBlockState(pos);
                                    if (state.isAir() || !state.isRandomlyTicking()
                                            || !isBlockAllowed(state))
                                        continue;
                                    for (int g = 0; g < growthCallsPerCrop; g++) {
                                        world.getBlockState(pos).randomTick(world, pos, world.getRandom());
                                    }
                                    lastCropsOps++;
                                    break; // only one block per column
                                }
                            }
                    }
                });
            }
        }

        if (config.spreadWorkOverTicks) {
            // Sets how many ticks the queued work is spread over; this overwrites any count left
            // from an earlier scheduling, and the new work is appended behind anything still
            // queued.
            this.ticksRemainingDistribution = config.workSpreadTicks;
        } else {
            this.ticksRemainingDistribution = 1;
        }
    }

    /**
     * Process the queued work each server tick.
     */
    public void tick(ServerLevel world) {
        // Simple spreader: execute a slice each server tick
        if (ticksRemainingDistribution <= 0 || workQueue.isEmpty())
            return;

        // Divides the queue by the ticks left so each tick takes an even share. Example: 1000
        // tasks over 200 ticks gives 5 per tick; when one tick remains the share is the whole
        // queue, so it empties on the last slice.
        int batchSize = workQueue.size() / ticksRemainingDistribution;
        // When there are fewer tasks than ticks left, e.g. 50 tasks over 200 ticks, up to 100
        // tasks run at once instead of none.
        if (batchSize <= 0)
            batchSize = Math.min(workQueue.size(), 100);
        for (int i = 0; i < batchSize && !workQueue.isEmpty(); i++) {
            Runnable task = workQueue.poll();
            task.run();
        }
        // Counts down even when the queue runs out early; once it reaches 0 tick returns
        // immediately until the next scheduling.
        ticksRemainingDistribution--;

        if (this.config != null && this.config.debugLogging && workQueue.isEmpty()) {
            System.out.println("[EnhancedSleepProgression] Progression queue completed.");
        }
    }

    /**
     * Floors the product and treats negative multipliers as 0; e.g. 1000 ticks times 1.25 give
     * 1250, and times -1 give 0.
     */
    private long scaleTicks(long base, float mult) {
        return (long) Math.max(0.0D, Math.floor(base * Math.max(0.0f, mult)));
    }

    /**
     * Deny entries are checked first, so a block in both lists is rejected; an empty or absent
     * allowlist admits every block not denied.
     */
    private boolean isBlockAllowed(BlockState state) {
        var id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null)
            return false;
        if (config.deniedBlocks != null && !config.deniedBlocks.isEmpty()) {
            for (String s : config.deniedBlocks) {
                if (matchesBlockSelector(state, id, s)) {
                    return false;
                }
            }
        }
        if (config.allowedBlocks != null && !config.allowedBlocks.isEmpty()) {
            for (String s : config.allowedBlocks) {
                if (matchesBlockSelector(state, id, s)) {
                    return true;
                } // explicit allow
            }
            return false; // allowlist active but did not match
        }
        return true;
    }

    /**
     * A selector starting with # is a block tag matched against the state; any other selector must
     * equal the full registry id string, e.g. a namespaced id, with no pattern matching.
     */
    private boolean matchesBlockSelector(BlockState state, Identifier id, String selector) {
        if (selector == null || selector.isEmpty())
            return false;
        if (selector.charAt(0) == '#') {
            String tagId = selector.substring(1);
            if (tagId.isEmpty())
                return false;
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, Identifier.tryParse(tagId));
            return tag != null && state.is(tag);
        }
        return selector.equals(id.toString());
    }

    /**
     * Return diagnostics about allow/deny lists to help users configure.
     * Includes matching counts for blocks and existence for block entities.
     */
    public String getDiagnostics() {
        // Reports, for each list entry, how many registry entries it matches, not how many blocks
        // exist in the world.
        StringBuilder sb = new StringBuilder();
        sb.append("[EnhancedSleepProgression] Diagnostics\n");
        List<String> allowB = config.allowedBlocks == null ? List.of() : config.allowedBlocks;
        List<String> denyB = config.deniedBlocks == null ? List.of() : config.deniedBlocks;
        sb.append("Blocks: allowActive=").append(!allowB.isEmpty()).append(" (n=").append(allowB.size())
                .append(")\n");
        for (String s : allowB) {
            sb.append("  allow ").append(s).append(" -> matches=").append(countBlocksBySelector(s)).append('\n');
        }
        for (String s : denyB) {
            sb.append("  deny  ").append(s).append(" -> matches=").append(countBlocksBySelector(s)).append('\n');
        }
        List<String> allowBE = config.allowedBlockEntities == null ? List.of()
                : config.allowedBlockEntities;
        List<String> denyBE = config.deniedBlockEntities == null ? List.of()
                : config.deniedBlockEntities;
        sb.append("BlockEntities: allowActive=").append(!allowBE.isEmpty()).append(" (n=").append(allowBE.size())
                .append(")\n");
        for (String s : allowBE) {
            // exists and matches both come from registry lookups of the type id, so an unparsable
            // id shows exists=false with matches=-1.
            sb.append("  allow ").append(s).append(" -> exists=").append(countBlockEntitiesById(s) > 0)
                    .append(" (matches=").append(countBlockEntitiesById(s)).append(")\n");
        }
        for (String s : denyBE) {
            sb.append("  deny  ").append(s).append(" -> exists=").append(countBlockEntitiesById(s) > 0)
                    .append(" (matches=").append(countBlockEntitiesById(s)).append(")\n");
        }
        return sb.toString();
    }

    /**
     * Perform a lightweight area sample to find selected blocks and count block
     * entities in the
     * provided radius around center. Returns a diagnostics string.
     * samplesPerChunk limits the number of random block samples per chunk.
     */
    public String getWorldDiagnostics(ServerLevel world, BlockPos center, int radiusChunks, int samplesPerChunk) {
        StringBuilder sb = new StringBuilder();
        sb.append("[EnhancedSleepProgression] World Diagnostics\n");
        // Radius is raised to at least 1 chunk and a non-positive sample count falls back to 64.
        if (radiusChunks < 1)
            radiusChunks = 1;
        if (samplesPerChunk < 1)
            samplesPerChunk = 64;

        // Pre-seed keys from config so we can report zero counts too
        List<String> allowB = config.allowedBlocks == null ? List.of() : config.allowedBlocks;
        List<String> denyB = config.deniedBlocks == null ? List.of() : config.deniedBlocks;
        Map<String, Integer> blockCounts = new HashMap<>();
        // A selector present in both lists gets one shared counter, since deny entries are only
        // added when absent.
        for (String s : allowB)
            blockCounts.put(s, 0);
        for (String s : denyB)
            blockCounts.putIfAbsent(s, 0);

        List<String> allowBE = config.allowedBlockEntities == null ? List.of()
                : config.allowedBlockEntities;
        List<String> denyBE = config.deniedBlockEntities == null ? List.of()
                : config.deniedBlockEntities;
        Map<String, Integer> beCounts = new HashMap<>();
        for (String s : allowBE)
            beCounts.put(s, 0);
        for (String s : denyBE)
            beCounts.putIfAbsent(s, 0);

        ChunkPos base = ChunkPos.containing(center);
        int minY = -64;
        int maxY = 320;
        RandomSource rand = world.getRandom();
        int chunkScanned = 0;
        for (int dx = -radiusChunks; dx <= radiusChunks; dx++) {
            for (int dz = -radiusChunks; dz <= radiusChunks; dz++) {
                // Scans the square of loaded chunks around center; unloaded ones are skipped and
                // not counted as scanned.
                LevelChunk chunk = world.getChunkSource().getChunkNow(base.x() + dx, base.z() + dz);
                if (chunk == null)
                    continue;
                chunkScanned++;
                int x0 = chunk.getPos().x() << 4;
                int z0 = chunk.getPos().z() << 4;
                // sample blocks
                if (!blockCounts.isEmpty()) {
                    for (int s = 0; s < samplesPerChunk; s++) {
                        int x = x0 + rand.nextInt(16);
                        int z = z0 + rand.nextInt(16);
                        // Samples a Y from -64 up to 319, with X and Z inside the chunk, so
                        // results are random hits, not full counts.
                        int y = minY + rand.nextInt(Math.max(1, maxY - minY));
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = chunk.getBlockState(pos);
                        var id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                        // One sampled block can add to several selectors, e.g. its own id and a
                        // tag containing it.
                        for (String sel : blockCounts.keySet()) {
                            if (matchesBlockSelector(state, id, sel)) {
                                blockCounts.put(sel, blockCounts.getOrDefault(sel, 0) + 1);
                            }
                        }
                    }
                }
                // scan block entities
                if (!beCounts.isEmpty()) {
                    for (BlockEntity be : chunk.getBlockEntities().values()) {
                        var tid = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
                        if (tid == null)
                            continue;
                        String key = tid.toString();
                        // Block entities are counted by exact type id only, so tag-style entries
                        // in the block-entity lists always stay at 0.
                        if (beCounts.containsKey(key)) {
                            beCounts.put(key, beCounts.getOrDefault(key, 0) + 1);
                        }
                    }
                }
            }
        }
        sb.append("Chunks scanned: ").append(chunkScanned).append(", samplesPerChunk=").append(samplesPerChunk)
                .append('\n');
        if (!blockCounts.isEmpty()) {
            sb.append("Blocks (sample hits per selector):\n");
            for (Map.Entry<String, Integer> e : blockCounts.entrySet()) {
                sb.append("  ").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
            }
        }
        if (!beCounts.isEmpty()) {
            sb.append("BlockEntities (counts in area):\n");
            for (Map.Entry<String, Integer> e : beCounts.entrySet()) {
                sb.append("  ").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Validate configured allow/deny selectors and BE ids against registries.
     */
    public String validateConfig() {
        // Gathers one message per problem instead of failing on the first, and returns a single OK
        // line when none are found.
        List<String> issues = new ArrayList<>();
        // Blocks and tags
        if (config.allowedBlocks != null) {
            for (String sel : config.allowedBlocks)
                validateBlockSelector(sel, issues);
        }
        if (config.deniedBlocks != null) {
            for (String sel : config.deniedBlocks)
                validateBlockSelector(sel, issues);
        }
        // Block entities
        if (config.allowedBlockEntities != null) {
            for (String id : config.allowedBlockEntities)
                validateBlockEntityId(id, issues);
        }
        if (config.deniedBlockEntities != null) {
            for (String id : config.deniedBlockEntities)
                validateBlockEntityId(id, issues);
        }
        if (issues.isEmpty())
            return "[EnhancedSleepProgression] Config validation: OK";
        StringBuilder sb = new StringBuilder();
        sb.append("[EnhancedSleepProgression] Config validation warnings:\n");
        for (String w : issues)
            sb.append(" - ").append(w).append('\n');
        return sb.toString();
    }

    private void validateBlockSelector(String selector, List<String> issues) {
        if (selector == null || selector.isEmpty()) {
            issues.add("Empty block selector");
            return;
        }
        if (selector.charAt(0) == '#') {
            String tagId = selector.substring(1);
            var id = Identifier.tryParse(tagId);
            if (id == null) {
                issues.add("Invalid block tag identifier: " + selector);
                return;
            }
            // Tag contents are probed through each block's default state; a tag that matches only
            // non-default states is reported as empty.
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, id);
            // Cannot query tag entries easily; sanity check that *some* block matches, otherwise
            // treat as possibly empty/missing
            boolean any = false;
            for (Block b : BuiltInRegistries.BLOCK) {
                if (b.defaultBlockState().is(tag)) {
                    any = true;
                    break;
                }
            }
            if (!any)
                issues.add("Block tag has no entries: " + selector);
        } else {
            // Besides parsing, the id must belong to a registered block; a well-formed but
            // unregistered id is reported as unknown.
            var id = Identifier.tryParse(selector);
            if (id == null) {
                issues.add("Invalid block id: " + selector);
                return;
            }
            boolean found = false;
            for (Block b : BuiltInRegistries.BLOCK) {
                var bid = BuiltInRegistries.BLOCK.getKey(b);
                if (bid != null && bid.equals(id)) {
                    found = true;
                    break;
                }
            }
            if (!found)
                issues.add("Unknown block id: " + selector);
        }
    }

    private void validateBlockEntityId(String idStr, List<String> issues) {
        if (idStr == null || idStr.isEmpty()) {
            issues.add("Empty block entity id");
            return;
        }
        // Same two steps as for blocks: the string must parse and must name a registered
        // block-entity type.
        var id = Identifier.tryParse(idStr);
        if (id == null) {
            issues.add("Invalid block entity id: " + idStr);
            return;
        }
        boolean found = false;
        for (var t : BuiltInRegistries.BLOCK_ENTITY_TYPE) {
            var tid = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(t);
            if (tid != null && tid.equals(id)) {
                found = true;
                break;
            }
        }
        if (!found)
            issues.add("Unknown block entity id: " + idStr);
    }

    /**
     * Returns -1 for an unparsable selector, 0 for an empty one, otherwise the number of
     * registered blocks whose default state is in the tag or whose key equals the id.
     */
    private int countBlocksBySelector(String selector) {
        if (selector == null || selector.isEmpty())
            return 0;
        if (selector.charAt(0) == '#') {
            String tagId = selector.substring(1);
            var tagIdent = Identifier.tryParse(tagId);
            if (tagIdent == null)
                return -1; // Invalid tag
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, tagIdent);
            int c = 0;
            for (Block b : BuiltInRegistries.BLOCK) {
                if (b.defaultBlockState().is(tag))
                    c++;
            }
            return c;
        } else {
            var bid = Identifier.tryParse(selector);
            if (bid == null)
                return -1; // Invalid id
            int c = 0;
            for (Block b : BuiltInRegistries.BLOCK) {
                var id = BuiltInRegistries.BLOCK.getKey(b);
                if (id != null && id.equals(bid))
                    c++;
            }
            return c;
        }
    }

    /**
     * Counts registered block-entity types with this id, not placed block entities; unparsable ids
     * give -1.
     */
    private int countBlockEntitiesById(String idStr) {
        var id = Identifier.tryParse(idStr);
        if (id == null)
            return -1;
        int c = 0;
        for (var t : BuiltInRegistries.BLOCK_ENTITY_TYPE) {
            var tid = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(t);
            if (tid != null && tid.equals(id))
                c++;
        }
        return c;
    }

    private boolean isCrafter(BlockEntity be) {
        return be instanceof CrafterBlockEntity;
    }

    /**
     * Unlike blocks, only exact id strings are compared and tags are not supported; deny wins over
     * allow, and an error during the lookup counts as allowed.
     */
    private boolean isBlockEntityAllowed(BlockEntity be) {
        try {
            BlockEntityType<?> type = be.getType();
            var id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
            if (id == null)
                return false;
            if (config.deniedBlockEntities != null && config.deniedBlockEntities.contains(id.toString()))
                return false;
            if (config.allowedBlockEntities == null || config.allowedBlockEntities.isEmpty())
                return true;
            return config.allowedBlockEntities.contains(id.toString());
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Generic over the entity type so the ticker obtained from the state has the same type
     * parameter as the entity passed to it.
     */
    private static <T extends BlockEntity> void tickVanilla(ServerLevel world,
            BlockPos pos, BlockState state, T be) {
        BlockEntityTicker<T> ticker = state.getTicker(world, be.getType());
        if (ticker != null) {
            ticker.tick(world, pos, state, be);
        }
    }

    /**
     * Moves age toward 0 from either side without passing it. Example: age -24000 with delta 6000
     * becomes -18000; age 6000 with delta 10000 becomes 0. canAgeUp is consulted only for negative
     * ages.
     */
    private void ageEntityTowardAdulthood(AgeableMob e, int delta) {
        int age = e.getAge();
        if (age < 0) {
            if (!e.canAgeUp()) {
                return;
            }
            // climb toward 0
            e.setAge(Math.min(0, age + delta));
        } else {
            // shrink toward 0
            e.setAge(Math.max(0, age - delta));
        }
    }

    /*
     * Returns a compact summary of stats
     */
    public String getStatsSummary() {
        // queueRemaining is read live, so it shows how much of the latest scheduling is still
        // waiting.
        return "Sleep Progression Stats: rawTicks=" + lastRawSkippedTicks +
                " effectiveTicks=" + lastEffectiveTicks +
                " cropsOps=" + lastCropsOps +
                " furnaceBEs=" + lastFurnaceOps +
                " brewingBEs=" + lastBrewingOps +
                " campfireBEs=" + lastCampfireOps +
                " hopperBEs=" + lastHopperOps +
                " crafterBEs=" + lastCrafterOps +
                " beEntities=" + lastBeEntitiesConsidered +
                " beTickCalls=" + lastBeTicksScheduled +
                " queueRemaining=" + workQueue.size();
    }

    /**
     * Value grows while queued crop tasks run, so reading it right after scheduling can return 0.
     */
    public int getLastCropsOps() {
        return lastCropsOps;
    }

    public long getLastEffectiveTicks() {
        return lastEffectiveTicks;
    }
}
