package com.gartedex.enhancedsleep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

class LoadAndConfigTest extends ServerTest {
    @Test
    void loadRegistersTheRuleTheCommandsAndTheTickListenerAndWritesTheConfig() throws Exception {
        var rule = BuiltInRegistries.GAME_RULE.getValue(Identifier.tryParse(RULE));
        assertEquals(true, world.getGameRules().get(rule));
        assertTrue(Files.readString(configFile()).contains("\"radiusChunks\": 12"));
        skip(2000);
        assertEquals(2000, stat("rawTicks"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"", "{ not json"})
    void anEmptyOrMalformedFileEndsInDefaultsWrittenOut(String content) throws Exception {
        start(content);
        assertTrue(Files.readString(configFile()).contains("\"radiusChunks\": 12"));
        assertTrue(run("sleepprog radius get").contains("radiusChunks=12 (max=12)"));
    }

    @Test
    void valuesInTheFileAreUsedMissingKeysKeepDefaultsAndCommandsSave() throws Exception {
        start("{\"maxRadiusChunks\": 4}");
        assertTrue(run("sleepprog radius 10").contains("Set radiusChunks to 4"));
        assertEquals(4, saved().radiusChunks);
        assertEquals(1000, saved().minSkippedTicksThreshold);
    }
}
