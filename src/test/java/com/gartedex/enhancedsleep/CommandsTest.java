package com.gartedex.enhancedsleep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

class CommandsTest extends ServerTest {
    @Test
    void debugTurnsOnAndOffAndIsReported() throws Exception {
        run("sleepprog debug on");
        assertTrue(saved().debugLogging);
        assertTrue(run("sleepprog debug get").endsWith("is ON"));
        run("sleepprog debug off");
        assertTrue(run("sleepprog debug get").endsWith("is OFF"));
    }

    @Test
    void statsSummarisesTheLastProgression() throws Exception {
        place(0, 64, 0, Blocks.HOPPER);
        skip(3000);
        assertTrue(run("sleepprog stats").startsWith("Sleep Progression Stats: rawTicks=3000 effectiveTicks=3000 cropsOps=0"));
        assertTrue(out.get(0).contains("hopperBEs=1 crafterBEs=0 beEntities=1 beTickCalls=3000 queueRemaining=0"));
    }

    @Test
    void simulateQueuesTicksWithoutMovingTheClock() throws Exception {
        place(0, 64, 0, Blocks.WHEAT);
        world.setOverworldClockTime(5000);
        run("sleepprog simulate 8000");
        server.tick(20);
        assertEquals(2, age(0, 64, 0));
        assertEquals(5020, world.getOverworldClockTime());
        assertThrows(CommandSyntaxException.class, () -> run("sleepprog simulate 0"));
    }

    @Test
    void percentReadsValuesAboveTenAsPercentAndClampsCrops() throws Exception {
        for (String type : List.of("global", "furnace", "brewing", "campfire", "hoppers", "autocrafter")) {
            run("sleepprog percent " + type + " 20");
        }
        assertTrue(run("sleepprog percent crops 10").contains("Set crops multiplier to 5.0x (500%) (clamped to max=5.0)"));
        assertTrue(run("sleepprog percent").endsWith(
                "global=0.200, crops=5.000, furnace=0.200, brewing=0.200, campfire=0.200, hoppers=0.200, autocrafter=0.200"));
        assertEquals(0.2f, saved().sleepProgressionMultiplier);
        run("sleepprog percent global 10");
        assertEquals(10f, saved().sleepProgressionMultiplier);
    }

    @Test
    void progTurnsEachPartOnOrOffAndSetsCropStages() throws Exception {
        for (String part : List.of("crops", "furnaces", "brewing", "campfires", "hoppers", "autocrafter", "ageables")) {
            run("sleepprog prog " + part + " off");
        }
        run("sleepprog prog crops deterministic off");
        run("sleepprog prog crops cropStageTicks 2000");
        run("sleepprog prog crops netherWartStageTicks 3000");
        Config c = saved();
        assertFalse(c.enableRandomTickBlocks || c.enableFurnaces || c.enableBrewingStands || c.enableCampfires
                || c.enableHoppers || c.enableAutoCrafters || c.enableAgeableEntities || c.useDeterministicCropStages);
        assertEquals(2000, c.cropStageTicks);
        assertEquals(3000, c.netherWartStageTicks);
        run("sleepprog prog hoppers on");
        run("sleepprog prog crops deterministic on");
        assertTrue(saved().enableHoppers && saved().useDeterministicCropStages);
    }

    @Test
    void blockSelectorsStayInAtMostOneList() throws Exception {
        run("sleepprog blocks deny add #minecraft:crops");
        run("sleepprog blocks allow add #minecraft:crops");
        run("sleepprog blocks allow add minecraft:oak_sapling");
        assertTrue(run("sleepprog blocks list").endsWith("allow=[#minecraft:crops, minecraft:oak_sapling], deny=[]"));
        run("sleepprog blocks deny add minecraft:oak_sapling");
        assertTrue(run("sleepprog blocks allow remove #minecraft:crops").endsWith("#minecraft:crops"));
        assertTrue(run("sleepprog blocks deny remove minecraft:cactus").endsWith("(not present)"));
        assertEquals(List.of("minecraft:oak_sapling"), saved().deniedBlocks);
        assertEquals(List.of(), saved().allowedBlocks);
    }

    @Test
    void blockEntityIdsStayInAtMostOneList() throws Exception {
        run("sleepprog blockentities allow add minecraft:hopper");
        run("sleepprog blockentities deny add minecraft:hopper");
        assertTrue(run("sleepprog blockentities list").endsWith("allow=[], deny=[minecraft:hopper]"));
        run("sleepprog blockentities allow add minecraft:furnace");
        run("sleepprog blockentities deny remove minecraft:hopper");
        assertTrue(run("sleepprog blockentities allow remove minecraft:crafter").endsWith("(not present)"));
        assertEquals(List.of("minecraft:furnace"), saved().allowedBlockEntities);
        assertEquals(List.of(), saved().deniedBlockEntities);
    }

    @Test
    void capsSetEachLimit() throws Exception {
        List<String> stages = List.of("cropStageTicks", "netherWartStageTicks", "sweetBerryStageTicks", "sugarCaneTicksPerBlock",
                "cactusTicksPerBlock", "bambooTicksPerBlock", "kelpTicksPerBlock", "saplingAttemptTicks", "cocoaStageTicks",
                "stemStageTicks", "stemFruitAttemptTicks");
        for (String name : stages) run("sleepprog caps " + name + " 5000");
        for (String name : stages) assertEquals(5000, Config.class.getField(name).getInt(saved()), name);
        run("sleepprog percent crops 3");
        run("sleepprog caps cropsMax 2");
        run("sleepprog caps ticks 30000");
        run("sleepprog caps randomOps 7");
        run("sleepprog caps beOps 8");
        run("sleepprog caps perEntityTick 9");
        run("sleepprog caps spread off");
        run("sleepprog caps spread ticks 40");
        Config c = saved();
        assertEquals(List.of(2f, 2f, 30000L, 7, 8, 9L, false, 40), List.of(c.maxCropsMultiplier, c.cropsMultiplier,
                c.sleepProgressionTickCap, c.maxRandomTickOps, c.maxBlockEntityOps, c.blockEntityPerEntityTickCap,
                c.spreadWorkOverTicks, c.workSpreadTicks));
        run("sleepprog caps spread on");
        assertTrue(saved().spreadWorkOverTicks);
        assertThrows(CommandSyntaxException.class, () -> run("sleepprog caps cropStageTicks 99"));
    }

    @Test
    void diagCountsMatchesForEachSelectorAndId() throws Exception {
        run("sleepprog blocks allow add #minecraft:crops");
        run("sleepprog blocks deny add minecraft:cactus");
        run("sleepprog blockentities deny add minecraft:furnace");
        String diag = run("sleepprog diag");
        assertTrue(diag.contains("Blocks: allowActive=true (n=1)"));
        assertTrue(diag.contains("allow #minecraft:crops -> matches=3"));
        assertTrue(diag.contains("deny  minecraft:cactus -> matches=1"));
        assertTrue(diag.contains("BlockEntities: allowActive=false (n=0)"));
        assertTrue(diag.contains("deny  minecraft:furnace -> exists=true (matches=1)"));
    }

    @Test
    void diagWorldSamplesAroundTheCallerOrTheOriginFromTheConsole() throws Exception {
        place(2, 64, 2, Blocks.FURNACE);
        run("sleepprog blockentities allow add minecraft:furnace");
        assertTrue(run("sleepprog diag world 1").contains("minecraft:furnace: 1"));
        ServerPlayer far = new ServerPlayer(1000, 64, 1000);
        assertTrue(runAs(4, server, far, "sleepprog diag world").contains("minecraft:furnace: 0"));
    }

    @Test
    void radiusIsReportedAndClampedToTheMaximum() throws Exception {
        assertTrue(run("sleepprog radius 20").endsWith("Set radiusChunks to 12 (requested 20, max 12)"));
        run("sleepprog radius 3");
        assertTrue(run("sleepprog radius get").endsWith("radiusChunks=3 (max=12)"));
        assertThrows(CommandSyntaxException.class, () -> run("sleepprog radius 40"));
    }

    @Test
    void theTreeNeedsThePermissionLevelAndADedicatedServerWhenRestricted() throws Exception {
        assertThrows(CommandSyntaxException.class, () -> runAs(1, server, player, "sleepprog stats"));
        runAs(2, server, player, "sleepprog stats");
        start("{\"commandPermissionLevel\": 7, \"restrictCommandsToDedicated\": true}");
        assertThrows(CommandSyntaxException.class, () -> runAs(3, server, player, "sleepprog stats"));
        assertThrows(CommandSyntaxException.class, () -> runAs(4, new MinecraftServer(false), player, "sleepprog stats"));
        runAs(4, server, player, "sleepprog stats");
        start("{\"commandPermissionLevel\": 0}");
        runAs(0, server, player, "sleepprog stats");
        assertThrows(CommandSyntaxException.class, () -> run("sleepprog foo"));
    }

    @Test
    void validateAnswersOkOrAWarningPerBadEntry() throws Exception {
        assertTrue(run("sleepprog validate").endsWith("Config validation: OK"));
        run("sleepprog blocks allow add minecraft:not_a_block");
        run("sleepprog blockentities deny add Bad:Id");
        String v = run("sleepprog validate");
        assertTrue(v.contains(" - Unknown block id: minecraft:not_a_block"));
        assertTrue(v.contains(" - Invalid block entity id: Bad:Id"));
    }
}
