// Stand-in for the host (Minecraft with NeoForge): a plain dedicated server that loads the mod; not the game.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import com.gartedex.enhancedsleep.EnhancedSleepProgressionMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Constructs the mod with a mod bus (its config under gameDir/config), keeps an overworld and a nether, and
 * reads console lines: tick n, sleep, gamerule rule value, or a command such as sleepprog stats.
 */
public class Main extends MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final GameRules gameRules = new GameRules();
    private final ServerLevel overworld = new ServerLevel(Level.OVERWORLD, gameRules);
    private final ServerLevel nether = new ServerLevel(Level.NETHER, gameRules);
    private int sleepTicks;

    public Main(Path gameDir) {
        super(true);
        FMLPaths.setGameDir(gameDir);
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        new EnhancedSleepProgressionMod(BusBuilder.builder().build());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }

    public CommandDispatcher<CommandSourceStack> dispatcher() {
        return dispatcher;
    }

    /**
     * Each tick the clocks move one tick and LevelTickEvent.Post is posted for each level. Once every overworld
     * player has slept 100 ticks, the next tick sets the clock to the next morning and wakes them.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            List<ServerPlayer> players = overworld.players();
            // Unlike the game, which skips the night once the share of sleepers set by a game rule
            // has slept 100 ticks, this stub asks every overworld player to be asleep and reads no
            // game rule.
            sleepTicks = !players.isEmpty() && players.stream().allMatch(LivingEntity::isSleeping) ? sleepTicks + 1 : 0;
            if (sleepTicks > 100) {
                long time = overworld.getOverworldClockTime();
                // This rounds up to the next multiple of 24000, as the game does: at time 13000 it
                // sets 13000 + 24000 - 13000 = 24000.
                overworld.setOverworldClockTime(time + 24000L - time % 24000L);
                players.forEach(p -> p.setSleeping(false));
                sleepTicks = 0;
            }
            for (ServerLevel level : List.of(overworld, nether)) {
                // Both clocks advance on every tick whatever the game rules say, whereas in the
                // game the daylight cycle rule can stop the day time.
                level.setOverworldClockTime(level.getOverworldClockTime() + 1);
                NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
            }
        }
    }

    public void sleep() {
        overworld.players().forEach(p -> p.setSleeping(true));
    }

    public void setGameRule(String id, String value) throws CommandSyntaxException {
        GameRule<?> rule = BuiltInRegistries.GAME_RULE.getValue(Identifier.tryParse(id));
        if (rule == null) throw new CommandSyntaxException("Unknown game rule: " + id);
        setGameRule(rule, value);
    }

    private <T> void setGameRule(GameRule<T> rule, String value) throws CommandSyntaxException {
        gameRules.set(rule, rule.argument().parse(new StringReader(value)));
    }

    /** Runs a command as the console: highest permission level, no entity; a leading slash is allowed. */
    public int execute(String command, Consumer<String> output) throws CommandSyntaxException {
        String input = command.startsWith("/") ? command.substring(1) : command;
        return dispatcher.execute(input, new CommandSourceStack(output, overworld, null, 4, this));
    }

    public static void main(String[] args) throws IOException {
        Main server = new Main(Path.of("."));
        ServerLevel world = server.overworld();
        world.setOverworldClockTime(13000L); // nightfall
        for (int x = 0; x < 4; x++) {
            place(world, x, 63, 0, Blocks.FARMLAND);
            place(world, x, 64, 0, Blocks.WHEAT);
            place(world, x, 63, 2, Blocks.FARMLAND);
        }
        place(world, 0, 64, 2, Blocks.MELON_STEM);
        place(world, 3, 64, 2, Blocks.SWEET_BERRY_BUSH);
        place(world, 6, 64, 0, Blocks.FURNACE);
        place(world, 6, 64, 2, Blocks.CAMPFIRE);
        place(world, 6, 64, 4, Blocks.HOPPER);
        world.addFreshEntity(new AgeableMob(8.5, 64, 8.5, -24000));
        world.addFreshEntity(new ServerPlayer(2.5, 64, 5.5));
        System.out.println("Stand-in server ready. Type: tick <n> | sleep | gamerule <rule> <value> | sleepprog ...");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" +");
            try {
                if (words[0].equals("tick") && words.length == 2) {
                    server.tick(IntegerArgumentType.integer(0, 1_000_000).parse(new StringReader(words[1])));
                    System.out.println("Time is " + world.getOverworldClockTime());
                } else if (words[0].equals("sleep") && words.length == 1) {
                    server.sleep();
                    System.out.println("All players are in bed");
                } else if (words[0].equals("gamerule") && words.length == 3) {
                    server.setGameRule(words[1], words[2]);
                    System.out.println("Game rule " + words[1] + " is now " + words[2]);
                } else if (!line.isBlank()) {
                    server.execute(line.trim(), System.out::println);
                }
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    private static void place(ServerLevel world, int x, int y, int z, Block block) {
        world.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }
}
