package com.gartedex.enhancedsleep;

import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

class BlockEntityTest extends ServerTest {
    private static final Block[] TYPES = {FURNACE, BREWING_STAND, CAMPFIRE, HOPPER, CRAFTER};

    private int[] placeAllAndSkip(long skipped) {
        for (int i = 0; i < TYPES.length; i++) place(2 * i, 64, 0, TYPES[i]);
        skip(skipped);
        int[] ticks = new int[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) ticks[i] = ticks(2 * i, 64, 0);
        return ticks;
    }

    @Test
    void blockEntitiesGetExtraTicksFromTheirOwnTickerScaledPerType() throws Exception {
        run("sleepprog percent furnace 0.5");
        run("sleepprog percent brewing 150");
        assertArrayEquals(new int[] {1000, 3000, 2000, 2000, 2000}, placeAllAndSkip(2000));
        assertEquals(5, stat("beEntities"));
    }

    @ParameterizedTest
    @CsvSource({"furnaces, 0", "brewing, 1", "campfires, 2", "hoppers, 3", "autocrafter, 4"})
    void eachTypesToggleTurnsItOff(String type, int index) throws Exception {
        run("sleepprog prog " + type + " off");
        int[] expected = {2000, 2000, 2000, 2000, 2000};
        expected[index] = 0;
        assertArrayEquals(expected, placeAllAndSkip(2000));
    }

    @Test
    void thePerEntityCapAndTheBeOpsBudgetLimitTheWork() throws Exception {
        run("sleepprog caps perEntityTick 10");
        run("sleepprog caps beOps 2");
        assertArrayEquals(new int[] {10, 10, 0, 0, 0}, placeAllAndSkip(2000));
    }

    @Test
    void ticksAreDealtRoundRobinAndARemovedEntityIsSkipped() {
        place(0, 64, 0, FURNACE);
        place(2, 64, 0, HOPPER);
        tickAt(1000);
        tickAt(3001); // 4001 tasks, a twentieth of them this tick
        assertEquals(100, ticks(0, 64, 0));
        assertEquals(100, ticks(2, 64, 0));
        var furnace = world.getBlockEntity(new net.minecraft.core.BlockPos(0, 64, 0));
        place(0, 64, 0, AIR);
        server.tick(25);
        assertEquals(100, furnace.tickCount);
        assertEquals(2000, ticks(2, 64, 0));
    }

    @Test
    void aTickerRegisteredWithTheApiIsUsedInsteadOfTheBlocksOwn() {
        int[] calls = {0};
        // It counts as the block's own would, so other tests see no change.
        SleepProgressionApi.registerBlockEntityTicker(BlockEntityType.CRAFTER, (level, pos, state, be) -> {
            calls[0]++;
            be.tickCount++;
        });
        place(0, 64, 0, CRAFTER);
        skip(2000);
        assertEquals(2000, calls[0]);
        assertEquals(2000, ticks(0, 64, 0));
    }

    @Test
    void blockEntityAllowAndDenyListsSteerWhatTicks() throws Exception {
        run("sleepprog blockentities deny add minecraft:furnace");
        assertArrayEquals(new int[] {0, 2000, 2000, 2000, 2000}, placeAllAndSkip(2000));
        run("sleepprog blockentities allow add minecraft:crafter");
        skip(2000);
        assertEquals(0, ticks(0, 64, 0));
        assertEquals(2000, ticks(6, 64, 0));
        assertEquals(4000, ticks(8, 64, 0));
    }

    @Test
    void youngAnimalsAgeTowardAdulthoodUnlessTheyCannotAgeUp() {
        AgeableMob calf = new AgeableMob(3, 64, 3, -24000);
        AgeableMob stuck = new AgeableMob(4, 64, 3, -24000);
        AgeableMob parent = new AgeableMob(5, 64, 3, 6000);
        stuck.setCanAgeUp(false);
        world.addFreshEntity(calf);
        world.addFreshEntity(stuck);
        world.addFreshEntity(parent);
        skip(11000);
        assertEquals(-13000, calf.getAge());
        assertEquals(-24000, stuck.getAge());
        assertEquals(0, parent.getAge());
    }
}
