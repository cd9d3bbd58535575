/*
 * Holds the mod's settings as public fields with built-in defaults and maps them to and from one
 * pretty-printed JSON file in a given directory through Gson. `load` prefers the file's contents
 * and falls back to a fresh default instance, which it writes back to disk. `save` serialises the
 * current field values, so changes made at runtime persist only when it is called.
 */
package com.gartedex.enhancedsleep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Config {
    /**
     * Pretty printing keeps the written file readable and hand-editable; the same instance handles
     * both reading and writing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "enhanced_sleep_progression.json";

    public int maxRadiusChunks = 12;
    public int radiusChunks = 12;
    public boolean enableRandomTickBlocks = true;
    public boolean enableFurnaces = true;
    public boolean enableBrewingStands = true;
    public boolean enableCampfires = true;
    public boolean enableAutoCrafters = true;
    public boolean enableHoppers = true;
    public boolean enableAgeableEntities = true;
    public float sleepProgressionMultiplier = 1.0f;
    public float cropsMultiplier = 1.0f;
    public float maxCropsMultiplier = 5.0f;
    public float furnaceMultiplier = 1.0f;
    public float brewingMultiplier = 1.0f;
    public float campfireMultiplier = 1.0f;
    public float hopperMultiplier = 1.0f;
    public float autoCrafterMultiplier = 1.0f;
    // Deterministic crop growth
    public boolean useDeterministicCropStages = true;
    public int cropStageTicks = 4000;
    public int netherWartStageTicks = 4000;
    public int sweetBerryStageTicks = 4000;
    public int cocoaStageTicks = 4000;
    public int stemStageTicks = 4000;
    public int stemFruitAttemptTicks = 8000;
    // Other growth
    public int sugarCaneTicksPerBlock = 21840;
    public int cactusTicksPerBlock = 21840;
    public int bambooTicksPerBlock = 12000;
    public int kelpTicksPerBlock = 8000;
    public int saplingAttemptTicks = 24000;
    // Cap (optional)
    public long sleepProgressionTickCap = -1; // -1 = uncapped
    // Limits (optional)
    public List<String> allowedBlocks = new ArrayList<>();
    public List<String> deniedBlocks = new ArrayList<>();
    public List<String> allowedBlockEntities = new ArrayList<>();
    public List<String> deniedBlockEntities = new ArrayList<>();
    public int maxRandomTickOps = -1;
    public int maxBlockEntityOps = -1;
    public long blockEntityPerEntityTickCap = -1;
    // Tweaks (optional)
    public int minSkippedTicksThreshold = 1000;
    public boolean spreadWorkOverTicks = true;
    public int workSpreadTicks = 20;
    public boolean debugLogging = false;
    // Command permission (optional)
    public int commandPermissionLevel = 2;
    public boolean restrictCommandsToDedicated = false;

    /**
     * Gson builds the object through the no-argument constructor, so any field absent from the
     * JSON keeps the default shown above. An empty file makes Gson return null, which falls
     * through to the default path below.
     */
    public static Config load(File configDir) {
        // The result of mkdirs is ignored; if the directory cannot be made, the later save fails
        // and only logs.
        if (!configDir.exists()) configDir.mkdirs();
        File file = new File(configDir, FILE_NAME);
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                Config cfg = GSON.fromJson(reader, Config.class);
                if (cfg != null) return cfg;
            } catch (IOException | JsonParseException e) {
                // A read or parse failure also ends in defaults that overwrite the file.
                System.err.println("[EnhancedSleepProgression] Failed reading config, using defaults: " + e.getMessage());
            }
        }
        // Reached when the file is missing, empty or unreadable, so the defaults are written to
        // disk at once.
        Config cfg = new Config();
        cfg.save(configDir);
        return cfg;
    }

    /**
     * The file is overwritten in full. Failures are only printed to stderr, so callers cannot tell
     * whether the write succeeded.
     */
    public void save(File configDir) {
        File file = new File(configDir, FILE_NAME);
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            System.err.println("[EnhancedSleepProgression] Failed saving config: " + e.getMessage());
        }
    }
}
