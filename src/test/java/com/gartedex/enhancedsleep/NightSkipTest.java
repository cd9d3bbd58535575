package com.gartedex.enhancedsleep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

class NightSkipTest extends ServerTest {
    @Test
    void sleepingThroughTheNightQueuesTheSkippedTicks() throws Exception {
        world.setOverworldClockTime(13000);
        server.sleep();
        server.tick(150);
        assertEquals(11000, stat("rawTicks"));
    }

    /** Each tick is a clock time, with s when the player is in bed. */
    @ParameterizedTest
    @CsvSource({
            "12600s 12700s 24000, 11400", // counted from the sleep start
            "13000s 13100 14000s 24000, 10000", // getting up drops the start
            "23500s 0s 1500, 2000", // wraps past midnight; the clock going back is no skip
            "12000 24000, 11999", // no sleep start: the jump less one
            "5000 6000, 0", // a jump of 1000 is no skip
            "20000 5000, 0"}) // nor is a clock going back
    void skippedTicksFollowTheOverworldClock(String ticks, long expected) throws Exception {
        for (String t : ticks.split(" ")) {
            player.setSleeping(t.endsWith("s"));
            tickAt(Long.parseLong(t.replace("s", "")));
        }
        assertEquals(expected, stat("rawTicks"));
    }

    @Test
    void otherDimensionsAreIgnored() throws Exception {
        server.nether().addFreshEntity(new ServerPlayer(0.5, 64, 0.5));
        server.nether().setOverworldClockTime(1000);
        server.tick(1);
        server.nether().setOverworldClockTime(20000);
        server.tick(1);
        assertEquals(0, stat("rawTicks"));
    }

    @Test
    void theRuleOffQueuesNothingAndResetsTracking() throws Exception {
        player.setSleeping(true);
        tickAt(12600);
        server.setGameRule(RULE, "false");
        tickAt(20000);
        player.setSleeping(false);
        server.setGameRule(RULE, "true");
        tickAt(30000);
        assertEquals(0, stat("rawTicks"));
        tickAt(42000);
        assertEquals(11999, stat("rawTicks"));
    }

    @Test
    void multiplierCapAndThresholdDecideTheEffectiveTicks() throws Exception {
        run("sleepprog percent global 0.5");
        skip(12000);
        assertEquals(6000, stat("effectiveTicks"));
        run("sleepprog caps ticks 5000");
        skip(12000);
        assertEquals(5000, stat("effectiveTicks"));
        run("sleepprog caps ticks 999");
        skip(12000);
        assertEquals(5000, stat("effectiveTicks")); // below the threshold nothing new is queued
    }

    @Test
    void workIsSpreadOverTheConfiguredTicksOrDoneInOne() throws Exception {
        place(2, 64, 2, Blocks.FURNACE);
        tickAt(1000);
        tickAt(3001);
        assertTrue(stat("queueRemaining") > 0);
        server.tick(19);
        assertEquals(0, stat("queueRemaining"));
        run("sleepprog caps spread off");
        tickAt(10000);
        assertEquals(0, stat("queueRemaining"));
    }
}
