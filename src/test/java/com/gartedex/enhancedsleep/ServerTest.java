package com.gartedex.enhancedsleep;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A stand-in server per test, its config in a temporary folder, with one player at the origin. */
abstract class ServerTest {
    static final String RULE = "enhanced_sleep_progression:sleep_progression_enabled";

    @TempDir
    Path dir;
    Main server;
    ServerLevel world;
    ServerPlayer player;
    final List<String> out = new ArrayList<>();

    @BeforeEach
    void start() throws IOException {
        start(null);
    }

    /** Starts a new server, after writing that config file when json is not null. */
    void start(String json) throws IOException {
        if (json != null) {
            Files.createDirectories(configDir().toPath());
            Files.writeString(configFile(), json);
        }
        server = new Main(dir);
        world = server.overworld();
        player = new ServerPlayer(0.5, 64, 0.5);
        world.addFreshEntity(player);
    }

    File configDir() {
        return dir.resolve("config").toFile();
    }

    Path configFile() {
        return configDir().toPath().resolve("enhanced_sleep_progression.json");
    }

    /** What the config file holds now. */
    Config saved() {
        return Config.load(configDir());
    }

    String run(String command) throws CommandSyntaxException {
        out.clear();
        server.execute(command, out::add);
        return String.join("\n", out);
    }

    String runAs(int level, MinecraftServer host, Entity entity, String command) throws CommandSyntaxException {
        out.clear();
        server.dispatcher().execute(command, new CommandSourceStack(out::add, world, entity, level, host));
        return String.join("\n", out);
    }

    long stat(String name) throws CommandSyntaxException {
        Matcher m = Pattern.compile(" " + name + "=(\\d+)").matcher(run("sleepprog stats"));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    /** One server tick that finds the overworld clock at time. */
    void tickAt(long time) {
        world.setOverworldClockTime(time - 1);
        server.tick(1);
    }

    /** A clock jump (no sleeper) that queues exactly skipped ticks, then enough ticks to finish the work. */
    void skip(long skipped) {
        tickAt(1000);
        tickAt(1001 + skipped);
        server.tick(25);
    }

    void place(int x, int y, int z, BlockState state) {
        world.setBlock(new BlockPos(x, y, z), state, 3);
    }

    void place(int x, int y, int z, Block block) {
        place(x, y, z, block.defaultBlockState());
    }

    BlockState at(int x, int y, int z) {
        return world.getBlockState(new BlockPos(x, y, z));
    }

    int age(int x, int y, int z) {
        BlockState state = at(x, y, z);
        return state.getProperties().stream().filter(p -> p.getName().equals("age"))
                .map(p -> (Integer) state.getValue(p)).findFirst().orElseThrow();
    }

    int ticks(int x, int y, int z) {
        return world.getBlockEntity(new BlockPos(x, y, z)).tickCount;
    }
}
