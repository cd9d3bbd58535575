package com.gartedex.enhancedsleep;

import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StemBlock;

class CropsTest extends ServerTest {
    @Test
    void cropsAdvanceByWholeStagesAndOtherPlantsGetRandomTicks() throws Exception {
        Block[] plants = {WHEAT, SWEET_BERRY_BUSH, NETHER_WART, COCOA, MELON_STEM, SUGAR_CANE, CACTUS, BAMBOO, KELP, OAK_SAPLING};
        for (int i = 0; i < plants.length; i++) place(2 * i, 64, 3, plants[i]);
        run("sleepprog caps sugarCaneTicksPerBlock 3000");
        skip(12000); // 3 stages of 4000, and random ticks for the rest that add up
        int[] ages = new int[plants.length];
        for (int i = 0; i < plants.length; i++) ages[i] = age(2 * i, 64, 3);
        assertArrayEquals(new int[] {3, 3, 3, 2, 3, 4, 1, 1, 2, 1}, ages);
        assertTrue(stat("cropsOps") >= plants.length);
    }

    @Test
    void aGrownStemPlacesItsFruitWithAnAttachedStemOnlyOnSupportingSoil() throws Exception {
        place(0, 63, 0, FARMLAND);
        place(0, 63, 1, FARMLAND);
        place(0, 64, 0, MELON_STEM.defaultBlockState().setValue(StemBlock.AGE, 5));
        place(8, 64, 0, PUMPKIN_STEM.defaultBlockState().setValue(StemBlock.AGE, 7));
        skip(8000);
        assertTrue(at(0, 64, 1).is(MELON)); // north has no soil, south has farmland
        assertTrue(at(0, 64, 0).is(ATTACHED_MELON_STEM));
        assertEquals(Direction.SOUTH, at(0, 64, 0).getValue(AttachedStemBlock.FACING));
        assertTrue(at(8, 64, 0).is(PUMPKIN_STEM));
        assertTrue(at(8, 64, 1).isAir());
    }

    @Test
    void randomTickModeIsCappedAndFallsBackToEveryColumnWhenItDidLittle() throws Exception {
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) place(x, 64, z, WHEAT);
        run("sleepprog radius 0");
        run("sleepprog prog crops deterministic off");
        run("sleepprog caps randomOps 2");
        skip(4000);
        assertEquals(2, stat("cropsOps"));
        run("sleepprog caps randomOps 1");
        skip(8000);
        assertEquals(1 + 256, stat("cropsOps"));
        int least = 7, before = 0, after = 0;
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) least = Math.min(least, age(x, 64, z));
        assertEquals(2, least); // two growth calls per column add up
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) before += age(x, 64, z);
        run("sleepprog caps randomOps 2");
        skip(12000);
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) after += age(x, 64, z);
        assertEquals(2, stat("cropsOps"));
        assertEquals(before + 2 * 2, after); // from 12000 ticks each sample's two attempts add up
    }

    @Test
    void blockAllowAndDenyListsSteerWhatGrowsByIdOrTag() throws Exception {
        place(0, 64, 0, WHEAT);
        place(2, 64, 0, SWEET_BERRY_BUSH);
        run("sleepprog blocks deny add minecraft:wheat");
        skip(4000);
        assertEquals(0, age(0, 64, 0));
        assertEquals(1, age(2, 64, 0));
        run("sleepprog blocks allow add #minecraft:crops");
        run("sleepprog blocks deny remove minecraft:wheat");
        skip(4000);
        assertEquals(1, age(0, 64, 0));
        assertEquals(1, age(2, 64, 0));
    }
}
