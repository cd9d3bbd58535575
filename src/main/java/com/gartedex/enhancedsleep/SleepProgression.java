/*
 * Provides an in-game command tree that edits one shared settings object, plus a per-tick
 * overworld hook that turns forward jumps in world time into queued progression work. Every
 * command that changes a setting mutates the single Config instance and then calls
 * saveAndApplyConfig, which passes it to Config.save with configDir and hands it to the
 * ProgressionController again. onLevelTickEnd expects one call per world tick. It keeps the
 * previous overworld clock reading and the time a sleeper first appeared. On a forward jump of
 * more than 1000 ticks it enqueues the skipped span with the controller, then calls the
 * controller's tick on each enabled overworld pass.
 */
package com.gartedex.enhancedsleep;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

/**
 * Every command lambda captures this instance, so the command handlers and onLevelTickEnd read and
 * write the same Config object and the same controller, and a setting changed by a command is seen
 * on the next tick.
 */
public final class SleepProgression {
    public static final String MOD_ID = "enhanced_sleep_progression";

    /**
     * Kept so that each saveAndApplyConfig call passes the same directory that the settings were
     * first loaded from.
     */
    private final File configDir;
    /**
     * The one mutable settings object. Command handlers assign its fields directly, and the same
     * reference is passed to the controller's setConfig after every change.
     */
    private final Config config;
    /**
     * Created by the field initializer, which runs before the constructor body, so the controller
     * already exists when the constructor calls setConfig on it.
     */
    private final ProgressionController controller = new ProgressionController();

    /**
     * The value -1 is the marker for "no previous reading". The jump check in onLevelTickEnd is
     * skipped while it holds that value, so the first tick after construction or after a disable
     * never counts as a skip.
     */
    private long lastTimeOfDay = -1L; // last tick's world time for overworld
    /**
     * Boxed Long so that null can mean "no sleeper being tracked". It is set once, on the first
     * tick that sees someone in bed, and cleared after a skip, on a tick with nobody in bed, or
     * when progression is disabled.
     */
    private Long sleepStartTime = null; // overworld time when a player began sleeping

    /**
     * Loads the settings before anything else, because the controller is given that object on the
     * next line and every command and tick path reads the fields of the same instance.
     */
    public SleepProgression(File configDir) {
        this.configDir = configDir;
        this.config = Config.load(configDir);
        this.controller.setConfig(this.config);
        // Prints the absolute path of the config directory to standard output, which shows where
        // saveAndApplyConfig will write later changes.
        System.out.println("[EnhancedSleepProgression] Initialized; config at " + configDir.getAbsolutePath());
    }

    /**
     * Registers a single root literal, sleepprog, with subtrees for debug, stats, simulate,
     * percent, prog, blocks, blockentities, caps, diag, validate and radius. Each executes handler
     * returns 1 as its success count.
     */
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate runs each time a source tries the command. It reads
        // commandPermissionLevel and restrictCommandsToDedicated from the live config, so changing
        // those fields takes effect without registering again. With the restriction on, sources on
        // a server that is not dedicated are refused.
        dispatcher.register(
                literal("sleepprog")
                        .requires(src -> hasPermissionLevel(src, config.commandPermissionLevel) && (!config.restrictCommandsToDedicated || src.getServer().isDedicatedServer()))
                        .then(literal("debug")
                                .then(literal("on").executes(ctx -> {
                                    // Sets the flag and saves it at once. The debugLogging checks
                                    // in onLevelTickEnd read this field directly, and the
                                    // controller receives the updated object through setConfig.
                                    config.debugLogging = true;
                                    saveAndApplyConfig();
                                    // The true argument lets the game relay the feedback beyond
                                    // the caller, as it does for admin changes. The read-only
                                    // queries such as get, stats and list pass false.
                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Debug logging: ON"), true);
                                    return 1;
                                }))
                                .then(literal("off").executes(ctx -> {
                                    // Mirror of the on branch. Turning logging off also stops the
                                    // sleep-start and skip messages printed by onLevelTickEnd.
                                    config.debugLogging = false;
                                    saveAndApplyConfig();
                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Debug logging: OFF"), true);
                                    return 1;
                                }))
                                .then(literal("get").executes(ctx -> {
                                    // Reports the current flag without saving or touching the
                                    // controller.
                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Debug logging is " + (config.debugLogging ? "ON" : "OFF")), false);
                                    return 1;
                                }))
                        )
                        .then(literal("stats").executes(ctx -> {
                            // The text is built entirely by the controller. This handler only
                            // forwards it to the caller.
                            ctx.getSource().sendSuccess(() -> Component.literal(controller.getStatsSummary()), false);
                            return 1;
                        }))
                        .then(literal("simulate")
                                .then(argument("ticks", LongArgumentType.longArg(1, 200000))
                                        .executes(ctx -> {
                                            // The argument type limits the tick count to between 1
                                            // and 200000, so Brigadier rejects out-of-range input
                                            // before this lambda runs, and the value is never zero
                                            // or negative here.
                                            long t = LongArgumentType.getLong(ctx, "ticks");
                                            // Uses the level of the command source, which may be
                                            // any dimension. The automatic path in onLevelTickEnd
                                            // only works on the overworld.
                                            var w = ctx.getSource().getLevel();
                                            // Hands the controller the same kind of request as a
                                            // detected sleep skip, with every player in that
                                            // level. For example, simulate 6000 enqueues 6000
                                            // ticks without any change to world time.
                                            controller.enqueueSleepProgression(w, t, w.players());
                                            // The reply is sent right after
                                            // enqueueSleepProgression returns. It repeats the
                                            // requested count and does not report what was
                                            // processed.
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Simulated sleep progression for " + t + " ticks."), true);
                                            return 1;
                                        })
                                )
                        )
                        .then(literal("percent")
                                .executes(ctx -> {
                                    // With no argument, prints all seven multipliers to three
                                    // decimals. A stored 0.5 shows as 0.500, and a stored 10 shows
                                    // as 10.000.
                                    String out = String.format(
                                            "[EnhancedSleepProgression] multipliers: global=%.3f, crops=%.3f, furnace=%.3f, brewing=%.3f, campfire=%.3f, hoppers=%.3f, autocrafter=%.3f",
                                            config.sleepProgressionMultiplier, config.cropsMultiplier, config.furnaceMultiplier,
                                            config.brewingMultiplier, config.campfireMultiplier, config.hopperMultiplier, config.autoCrafterMultiplier
                                    );
                                    ctx.getSource().sendSuccess(() -> Component.literal(out), false);
                                    return 1;
                                })
                                .then(literal("global").then(argument("value", FloatArgumentType.floatArg(0.0f, 1000.0f))
                                        .executes(ctx -> {
                                            // Worked cases for the rule below: an input of 50
                                            // becomes 0.5, and 10 stays 10 because it is not above
                                            // 10, while 10.5 becomes 0.105. Since the argument
                                            // tops out at 1000, the stored multiplier always falls
                                            // between 0 and 10.
                                            float raw = FloatArgumentType.getFloat(ctx, "value");
                                            // values above 10 are read as percentages
                                            float v = raw > 10f ? raw / 100.0f : raw;
                                            config.sleepProgressionMultiplier = v;
                                            saveAndApplyConfig();
                                            // Rounds the multiplier to a whole percentage for
                                            // display only. For example, 0.125 becomes 12.5 and
                                            // rounds to 13, while the stored value stays 0.125.
                                            int pct = Math.round(v * 100f);
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set global multiplier to " + v + "x (" + pct + "%)"), true);
                                            return 1;
                                        })))
                                .then(literal("crops").then(argument("value", FloatArgumentType.floatArg(0.0f, 1000.0f))
                                        .executes(ctx -> {
                                            // Uses the same percentage rule as global, but the
                                            // result is then held under the configured crops
                                            // ceiling before it is stored.
                                            float raw = FloatArgumentType.getFloat(ctx, "value");
                                            float interpreted = raw > 10f ? raw / 100.0f : raw;
                                            // Treats a negative configured ceiling as 0, so the
                                            // applied value can never fall below zero even if the
                                            // stored maximum is negative.
                                            float max = Math.max(0f, config.maxCropsMultiplier);
                                            // Example: with a ceiling of 2.0, an input of 300
                                            // becomes 3.0 and is stored as 2.0. An input of 150
                                            // becomes 1.5 and is stored unchanged.
                                            float applied = interpreted > max ? max : interpreted;
                                            config.cropsMultiplier = applied;
                                            saveAndApplyConfig();
                                            int pct = Math.round(applied * 100f);
                                            // The note appears only when the ceiling actually cut
                                            // the value, and it reports the ceiling after the
                                            // floor at 0 was applied.
                                            String note = applied < interpreted ? " (clamped to max=" + max + ")" : "";
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set crops multiplier to " + applied + "x (" + pct + "%)" + note), true);
                                            return 1;
                                        })))
                                .then(literal("furnace").then(argument("value", FloatArgumentType.floatArg(0.0f, 1000.0f))
                                        .executes(ctx -> {
                                            float raw = FloatArgumentType.getFloat(ctx, "value");
                                            // Uses the same conversion as global. Apart from the
                                            // argument range there is no ceiling here, so 1000 is
                                            // stored as 10.
                                            float v = raw > 10f ? raw / 100.0f : raw;
                                            config.furnaceMultiplier = v;
                                            saveAndApplyConfig();
                                            int pct = Math.round(v * 100f);
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set furnace multiplier to " + v + "x (" + pct + "%)"), true);
                                            return 1;
                                        })))
                                .then(literal("brewing").then(argument("value", FloatArgumentType.floatArg(0.0f, 1000.0f))
                                        .executes(ctx -> {
                                            float raw = FloatArgumentType.getFloat(ctx, "value");
                                            // Brewing uses the identical conversion. An input of
                                            // 75 is stored as 0.75 and reported as 75%.
                                            float v = raw > 10f ? raw / 100.0f : raw;
                                            config.brewingMultiplier = v;
                                            saveAndApplyConfig();
                                            int pct = Math.round(v * 100f);
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set brewing multiplier to " + v + "x (" + pct + "%)"), true);
                                            return 1;
                                        })))
                                .then(literal("campfire").then(argument("value", FloatArgumentType.floatArg(0.0f, 1000.0f))
                                        .executes(ctx -> {
                                            float raw = FloatArgumentType.getFloat(ctx, "value");
                                            // Campfire follows the same pattern. An input of 200
                                            // is stored as 2.0 and reported as 200%.
                                            float v = raw > 10f ? raw / 100.0f : raw;
                                            config.campfireMultiplier = v;
                                            saveAndApplyConfig();
                                            int pct = Math.round(v * 100f);
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set campfire multiplier to " + v + "x (" + pct + "%)"), true);
                                            return 1;
                                        })))
                                .then(literal("hoppers").then(argument("value", FloatArgumentType.floatArg(0.0f, 1000.0f))
                                        .executes(ctx -> {
                                            float raw = FloatArgumentType.getFloat(ctx, "value");
                                            // The hoppers subcommand writes hopperMultiplier, the
                                            // field named without the plural. Any input up to 10
                                            // is taken as a plain factor.
                                            float v = raw > 10f ? raw / 100.0f : raw;
                                            config.hopperMultiplier = v;
                                            saveAndApplyConfig();
                                            int pct = Math.round(v * 100f);
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set hoppers multiplier to " + v + "x (" + pct + "%)"), true);
                                            return 1;
                                        })))
                                .then(literal("autocrafter").then(argument("value", FloatArgumentType.floatArg(0.0f, 1000.0f))
                                        .executes(ctx -> {
                                            float raw = FloatArgumentType.getFloat(ctx, "value");
                                            // The autocrafter value goes to autoCrafterMultiplier
                                            // under the same rule. An input of 0 stores 0, which
                                            // the percent listing shows as 0.000.
                                            float v = raw > 10f ? raw / 100.0f : raw;
                                            config.autoCrafterMultiplier = v;
                                            saveAndApplyConfig();
                                            int pct = Math.round(v * 100f);
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set autocrafter multiplier to " + v + "x (" + pct + "%)"), true);
                                            return 1;
                                        })))
                        )
                        .then(literal("prog")
                                .then(literal("crops")
                                        .then(literal("cropStageTicks").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                                .executes(ctx -> {
                                                    // This writes the same field as caps cropStageTicks
                                                    // further down, so either command path changes one
                                                    // value. The range is 100 to 200000.
                                                    int v = IntegerArgumentType.getInteger(ctx, "value");
                                                    config.cropStageTicks = v;
                                                    saveAndApplyConfig();
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set cropStageTicks to " + v), true);
                                                    return 1;
                                                })))
                                        .then(literal("netherWartStageTicks").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                                .executes(ctx -> {
                                                    // This shares the netherWartStageTicks field with
                                                    // the caps route and has the same 100 to 200000
                                                    // bounds.
                                                    int v = IntegerArgumentType.getInteger(ctx, "value");
                                                    config.netherWartStageTicks = v;
                                                    saveAndApplyConfig();
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set netherWartStageTicks to " + v), true);
                                                    return 1;
                                                })))
                                        .then(literal("on").executes(ctx -> {
                                            // The crops on toggle sets enableRandomTickBlocks, so
                                            // any other feature that reads that flag is switched
                                            // along with crops.
                                            config.enableRandomTickBlocks = true;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Crops progression: ON"), true);
                                            return 1;
                                        }))
                                        .then(literal("off").executes(ctx -> {
                                            // Clears the same enableRandomTickBlocks flag. It does
                                            // not change useDeterministicCropStages, which keeps
                                            // its last value for when crops are turned back on.
                                            config.enableRandomTickBlocks = false;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Crops progression: OFF"), true);
                                            return 1;
                                        }))
                                        .then(literal("deterministic")
                                                .then(literal("on").executes(ctx -> {
                                                    // Sets the deterministic-stage flag independently of
                                                    // the crops on and off switch above.
                                                    config.useDeterministicCropStages = true;
                                                    saveAndApplyConfig();
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Crops deterministic stages: ON"), true);
                                                    return 1;
                                                }))
                                                .then(literal("off").executes(ctx -> {
                                                    // Clears only the deterministic flag. The stage tick
                                                    // settings stay stored as they were.
                                                    config.useDeterministicCropStages = false;
                                                    saveAndApplyConfig();
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Crops deterministic stages: OFF"), true);
                                                    return 1;
                                                }))
                                        )
                                )
                                .then(literal("furnaces")
                                        .then(literal("on").executes(ctx -> {
                                            // Each on and off pair in this prog subtree writes
                                            // exactly one boolean, saves, and replies with fixed
                                            // text. This pair controls enableFurnaces.
                                            config.enableFurnaces = true;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Furnaces progression: ON"), true);
                                            return 1;
                                        }))
                                        .then(literal("off").executes(ctx -> {
                                            config.enableFurnaces = false;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Furnaces progression: OFF"), true);
                                            return 1;
                                        })))
                                .then(literal("brewing")
                                        .then(literal("on").executes(ctx -> {
                                            // Controls enableBrewingStands. The brewing multiplier
                                            // set through percent is left untouched.
                                            config.enableBrewingStands = true;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Brewing progression: ON"), true);
                                            return 1;
                                        }))
                                        .then(literal("off").executes(ctx -> {
                                            config.enableBrewingStands = false;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Brewing progression: OFF"), true);
                                            return 1;
                                        })))
                                .then(literal("campfires")
                                        .then(literal("on").executes(ctx -> {
                                            // Controls enableCampfires. Its multiplier is set
                                            // separately through percent campfire.
                                            config.enableCampfires = true;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Campfires progression: ON"), true);
                                            return 1;
                                        }))
                                        .then(literal("off").executes(ctx -> {
                                            config.enableCampfires = false;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Campfires progression: OFF"), true);
                                            return 1;
                                        })))
                                .then(literal("hoppers")
                                        .then(literal("on").executes(ctx -> {
                                            // Controls enableHoppers. As with the others, turning
                                            // it off keeps the stored hopper multiplier.
                                            config.enableHoppers = true;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Hoppers progression: ON"), true);
                                            return 1;
                                        }))
                                        .then(literal("off").executes(ctx -> {
                                            config.enableHoppers = false;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Hoppers progression: OFF"), true);
                                            return 1;
                                        })))
                                .then(literal("autocrafter")
                                        .then(literal("on").executes(ctx -> {
                                            // Controls enableAutoCrafters, the flag matching the
                                            // autocrafter percent entry.
                                            config.enableAutoCrafters = true;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] AutoCrafter progression: ON"), true);
                                            return 1;
                                        }))
                                        .then(literal("off").executes(ctx -> {
                                            config.enableAutoCrafters = false;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] AutoCrafter progression: OFF"), true);
                                            return 1;
                                        })))
                                .then(literal("ageables")
                                        .then(literal("on").executes(ctx -> {
                                            // Controls enableAgeableEntities. Ageables have no
                                            // multiplier in the percent subtree.
                                            config.enableAgeableEntities = true;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Ageable entities: ON"), true);
                                            return 1;
                                        }))
                                        .then(literal("off").executes(ctx -> {
                                            config.enableAgeableEntities = false;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Ageable entities: OFF"), true);
                                            return 1;
                                        }))
                                )
                        )
                        // Block selectors allow/deny management
                        .then(literal("blocks")
                                .then(literal("list").executes(ctx -> {
                                    // Prints both lists using their own string form, without
                                    // saving.
                                    String out = "[EnhancedSleepProgression] blocks allow=" + config.allowedBlocks + ", deny=" + config.deniedBlocks;
                                    ctx.getSource().sendSuccess(() -> Component.literal(out), false);
                                    return 1;
                                }))
                                .then(literal("allow")
                                        .then(literal("add").then(argument("selector", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    // greedyString takes the rest of the input,
                                                    // including spaces, as one selector. Matching is by
                                                    // exact string, so entries that differ only in case
                                                    // or spacing count as distinct.
                                                    String sel = StringArgumentType.getString(ctx, "selector");
                                                    // The contains check keeps the allow list free of
                                                    // duplicates. Removing the selector from the deny
                                                    // list next ensures an added selector is never in
                                                    // both lists.
                                                    if (!config.allowedBlocks.contains(sel)) config.allowedBlocks.add(sel);
                                                    config.deniedBlocks.remove(sel);
                                                    saveAndApplyConfig();
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Added to allowed blocks: " + sel), true);
                                                    return 1;
                                                })))
                                        .then(literal("remove").then(argument("selector", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    String sel = StringArgumentType.getString(ctx, "selector");
                                                    // remove reports whether the entry was there. The
                                                    // config is saved even when nothing changed, and the
                                                    // reply adds "(not present)" in that case.
                                                    boolean removed = config.allowedBlocks.remove(sel);
                                                    saveAndApplyConfig();
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Removed from allowed blocks: " + sel + (removed?"":" (not present)")), true);
                                                    return 1;
                                                })))
                                )
                                .then(literal("deny")
                                        .then(literal("add").then(argument("selector", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    // The same steps as allow add with the lists
                                                    // swapped. Denying a selector takes it out of the
                                                    // allow list.
                                                    String sel = StringArgumentType.getString(ctx, "selector");
                                                    if (!config.deniedBlocks.contains(sel)) config.deniedBlocks.add(sel);
                                                    config.allowedBlocks.remove(sel);
                                                    saveAndApplyConfig();
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Added to denied blocks: " + sel), true);
                                                    return 1;
                                                })))
                                        .then(literal("remove").then(argument("selector", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    String sel = StringArgumentType.getString(ctx, "selector");
                                                    // Only the deny list is touched. A selector that was
                                                    // never denied leaves both lists as they were but
                                                    // still triggers a save.
                                                    boolean removed = config.deniedBlocks.remove(sel);
                                                    saveAndApplyConfig();
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Removed from denied blocks: " + sel + (removed?"":" (not present)")), true);
                                                    return 1;
                                                })))
                                )
                        )
                        .then(literal("blockentities")
                                .then(literal("list").executes(ctx -> {
                                    String out = "[EnhancedSleepProgression] blockentities allow=" + config.allowedBlockEntities + ", deny=" + config.deniedBlockEntities;
                                    ctx.getSource().sendSuccess(() -> Component.literal(out), false);
                                    return 1;
                                }))
                                .then(literal("allow")
                                        .then(literal("add").then(argument("id", StringArgumentType.word()).executes(ctx -> {
                                            // Block-entity ids are read with word(), a single
                                            // unquoted token, unlike the greedy string used for
                                            // block selectors.
                                            String id = StringArgumentType.getString(ctx, "id");
                                            // The same no-duplicate insert and cross-list removal
                                            // as for blocks, which keeps the two id lists
                                            // disjoint.
                                            if (!config.allowedBlockEntities.contains(id)) config.allowedBlockEntities.add(id);
                                            config.deniedBlockEntities.remove(id);
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Added to allowed block entities: " + id), true);
                                            return 1;
                                        })))
                                        .then(literal("remove").then(argument("id", StringArgumentType.word()).executes(ctx -> {
                                            String id = StringArgumentType.getString(ctx, "id");
                                            // Removes one exact id from the allow list and reports
                                            // whether it was found.
                                            boolean removed = config.allowedBlockEntities.remove(id);
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Removed from allowed block entities: " + id + (removed?"":" (not present)")), true);
                                            return 1;
                                        })))
                                )
                                .then(literal("deny")
                                        .then(literal("add").then(argument("id", StringArgumentType.word()).executes(ctx -> {
                                            String id = StringArgumentType.getString(ctx, "id");
                                            // Adds the id to the deny list once and removes it
                                            // from the allow list, so the two lists stay disjoint.
                                            if (!config.deniedBlockEntities.contains(id)) config.deniedBlockEntities.add(id);
                                            config.allowedBlockEntities.remove(id);
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Added to denied block entities: " + id), true);
                                            return 1;
                                        })))
                                        .then(literal("remove").then(argument("id", StringArgumentType.word()).executes(ctx -> {
                                            String id = StringArgumentType.getString(ctx, "id");
                                            // Removes the id from the deny list only. The allow
                                            // list is left unchanged.
                                            boolean removed = config.deniedBlockEntities.remove(id);
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Removed from denied block entities: " + id + (removed?"":" (not present)")), true);
                                            return 1;
                                        })))
                                )
                        )
                        .then(literal("caps")
                                .then(literal("cropStageTicks").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // This writes the same field as prog crops
                                            // cropStageTicks. Whichever path runs last decides the
                                            // stored value.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.cropStageTicks = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set cropStageTicks to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("netherWartStageTicks").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Has the same effect as prog crops
                                            // netherWartStageTicks, with the same 100 to 200000
                                            // bounds.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.netherWartStageTicks = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set netherWartStageTicks to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("sweetBerryStageTicks").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Stores sweetBerryStageTicks, which only this caps
                                            // path can set. Values below 100 are rejected by the
                                            // argument type.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.sweetBerryStageTicks = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set sweetBerryStageTicks to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("sugarCaneTicksPerBlock").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Stores sugarCaneTicksPerBlock within the shared 100
                                            // to 200000 integer range.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.sugarCaneTicksPerBlock = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set sugarCaneTicksPerBlock to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("cactusTicksPerBlock").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Stores cactusTicksPerBlock using the same bounds as
                                            // the other growth timings.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.cactusTicksPerBlock = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set cactusTicksPerBlock to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("bambooTicksPerBlock").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Stores bambooTicksPerBlock. Like every caps setter,
                                            // it saves and then refreshes the controller.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.bambooTicksPerBlock = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set bambooTicksPerBlock to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("kelpTicksPerBlock").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Stores kelpTicksPerBlock within the 100 to 200000
                                            // range.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.kelpTicksPerBlock = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set kelpTicksPerBlock to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("saplingAttemptTicks").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Stores saplingAttemptTicks. The integer argument
                                            // rejects fractional input before this runs.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.saplingAttemptTicks = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set saplingAttemptTicks to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("cocoaStageTicks").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Stores cocoaStageTicks using the shared bounds.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.cocoaStageTicks = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set cocoaStageTicks to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("stemStageTicks").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Stores stemStageTicks, kept separate from
                                            // stemFruitAttemptTicks below.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.stemStageTicks = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set stemStageTicks to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("stemFruitAttemptTicks").then(argument("value", IntegerArgumentType.integer(100, 200000))
                                        .executes(ctx -> {
                                            // Stores stemFruitAttemptTicks, the last of the timing
                                            // settings with the 100 to 200000 range.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.stemFruitAttemptTicks = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set stemFruitAttemptTicks to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("cropsMax").then(argument("value", FloatArgumentType.floatArg(0.0f, 100.0f))
                                        .executes(ctx -> {
                                            // The ceiling is taken as a plain factor between 0 and
                                            // 100, with no percentage rule, so an input of 50
                                            // means 50x here, while percent crops 50 means 0.5x.
                                            float v = FloatArgumentType.getFloat(ctx, "value");
                                            config.maxCropsMultiplier = v;
                                            // Lowers the current crops multiplier when it is above
                                            // the new ceiling, the same rule percent crops
                                            // applies. For example, crops 3.0 with cropsMax 2
                                            // becomes 2.0. Raising the ceiling never raises crops.
                                            if (config.cropsMultiplier > v) config.cropsMultiplier = v;
                                            saveAndApplyConfig();
                                            int pct = Math.round(v * 100f);
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set maxCropsMultiplier to " + v + "x (" + pct + "%)"), true);
                                            return 1;
                                        })))
                                .then(literal("ticks").then(argument("value", LongArgumentType.longArg(-1, 10_000_000))
                                        .executes(ctx -> {
                                            // Stores the value unchanged. The argument type
                                            // accepts -1 through 10,000,000.
                                            long v = LongArgumentType.getLong(ctx, "value");
                                            config.sleepProgressionTickCap = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set sleep tick cap to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("randomOps").then(argument("value", IntegerArgumentType.integer(-1, 10_000_000))
                                        .executes(ctx -> {
                                            // Sets maxRandomTickOps. The argument also accepts -1,
                                            // and the value is passed on as given.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.maxRandomTickOps = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set random-tick ops cap to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("beOps").then(argument("value", IntegerArgumentType.integer(-1, 10_000_000))
                                        .executes(ctx -> {
                                            // Sets maxBlockEntityOps with the same -1 to
                                            // 10,000,000 bounds as randomOps.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            config.maxBlockEntityOps = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set block-entity ops cap to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("perEntityTick").then(argument("value", LongArgumentType.longArg(-1, 1_000_000))
                                        .executes(ctx -> {
                                            // A long with a lower limit of 1,000,000 rather than
                                            // 10,000,000, stored in blockEntityPerEntityTickCap.
                                            long v = LongArgumentType.getLong(ctx, "value");
                                            config.blockEntityPerEntityTickCap = v;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set per-entity tick cap to " + v), true);
                                            return 1;
                                        })))
                                .then(literal("spread")
                                        .then(literal("on").executes(ctx -> {
                                            // Turns on spreadWorkOverTicks. The number of ticks to
                                            // spread over is set separately with spread ticks.
                                            config.spreadWorkOverTicks = true;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Spread work: ON"), true);
                                            return 1;
                                        }))
                                        .then(literal("off").executes(ctx -> {
                                            // Turns the spreading flag off. The stored
                                            // workSpreadTicks value stays for later use.
                                            config.spreadWorkOverTicks = false;
                                            saveAndApplyConfig();
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Spread work: OFF"), true);
                                            return 1;
                                        }))
                                        .then(literal("ticks").then(argument("value", IntegerArgumentType.integer(1, 2000))
                                                .executes(ctx -> {
                                                    // Accepts 1 to 2000, so a stored spread of zero
                                                    // cannot come from this command.
                                                    int v = IntegerArgumentType.getInteger(ctx, "value");
                                                    config.workSpreadTicks = v;
                                                    saveAndApplyConfig();
                                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set spread ticks to " + v), true);
                                                    return 1;
                                                })))
                                )
                        )
                        .then(literal("diag")
                                .executes(ctx -> {
                                    // Controller-wide diagnostics with no world or position input.
                                    ctx.getSource().sendSuccess(() -> Component.literal(controller.getDiagnostics()), false);
                                    return 1;
                                })
                                .then(literal("world")
                                        .executes(ctx -> {
                                            var src = ctx.getSource();
                                            var w = src.getLevel();
                                            // Centres on the block position of the source's
                                            // entity. A source with no entity, such as the server
                                            // console, falls back to BlockPos.ZERO.
                                            var center = src.getEntity() != null ? src.getEntity().blockPosition() : BlockPos.ZERO;
                                            // Uses the saved radiusChunks. The fixed 256 is the
                                            // same value passed by the radius variant below.
                                            String out = controller.getWorldDiagnostics(w, center, config.radiusChunks, 256);
                                            src.sendSuccess(() -> Component.literal(out), false);
                                            return 1;
                                        })
                                        .then(argument("radius", IntegerArgumentType.integer(1, 16))
                                                .executes(ctx -> {
                                                    var src = ctx.getSource();
                                                    // The radius argument, 1 to 16, is used only for
                                                    // this report. It is not checked against
                                                    // maxRadiusChunks and is not saved.
                                                    int r = IntegerArgumentType.getInteger(ctx, "radius");
                                                    var w = src.getLevel();
                                                    var center = src.getEntity() != null ? src.getEntity().blockPosition() : BlockPos.ZERO;
                                                    String out = controller.getWorldDiagnostics(w, center, r, 256);
                                                    src.sendSuccess(() -> Component.literal(out), false);
                                                    return 1;
                                                })
                                        )
                                )
                        )
                        .then(literal("validate").executes(ctx -> {
                            // Returns whatever text the controller's validateConfig builds,
                            // without saving anything.
                            ctx.getSource().sendSuccess(() -> Component.literal(controller.validateConfig()), false);
                            return 1;
                        }))
                        .then(literal("radius")
                                .then(literal("get").executes(ctx -> {
                                    // Shows the radius stored in the config next to its configured
                                    // maximum.
                                    int r = config.radiusChunks;
                                    int max = config.maxRadiusChunks;
                                    ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] radiusChunks=" + r + " (max=" + max + ")"), false);
                                    return 1;
                                }))
                                .then(argument("value", IntegerArgumentType.integer(0, 32))
                                        .executes(ctx -> {
                                            // The argument allows 0 to 32. The next line also
                                            // applies the configured maximum and a floor of 0, so
                                            // a negative maximum still stores 0.
                                            int requested = IntegerArgumentType.getInteger(ctx, "value");
                                            // Example: with maxRadiusChunks 8, a request of 12
                                            // stores 8 and the reply reads "requested 12, max 8".
                                            // A request of 5 stores 5.
                                            int clamped = Math.max(0, Math.min(requested, config.maxRadiusChunks));
                                            config.radiusChunks = clamped;
                                            saveAndApplyConfig();
                                            // The maximum is read again inside the supplier. It
                                            // matches the value used for clamping because nothing
                                            // here changes it in between.
                                            ctx.getSource().sendSuccess(() -> Component.literal("[EnhancedSleepProgression] Set radiusChunks to " + clamped + " (requested " + requested + ", max " + config.maxRadiusChunks + ")"), true);
                                            return 1;
                                        })
                                )
                        )
        );
    }

    /**
     * Runs for every world, but only the overworld gets past the first check. The caller supplies
     * enabled, and it also gates the controller's tick call at the end.
     */
    public void onLevelTickEnd(ServerLevel world, boolean enabled) {
        // Other dimensions return at once, so controller.tick at the end is reached only with the
        // overworld.
        if (!world.dimension().equals(Level.OVERWORLD)) return;

        if (!enabled) {
            // Reset tracking so re-enabling is not mistaken for a time skip
            lastTimeOfDay = -1L;
            sleepStartTime = null;
            // Returning here also skips controller.tick, so nothing the controller has queued is
            // advanced while progression is disabled.
            return;
        }

        // Each time comparison below uses the difference between this reading and the one stored
        // at the end of the previous call.
        long current = world.getOverworldClockTime();

        // Detect start of sleep: any player sleeping
        boolean anySleeping = !world.players().isEmpty() && world.players().stream().anyMatch(LivingEntity::isSleeping);
        // Only the first tick with a sleeper sets the start. It is cleared after a skip is handled,
        // on a tick with no one in bed, or when progression is disabled, so the earliest start wins
        // until then.
        if (anySleeping && sleepStartTime == null) {
            sleepStartTime = current;
            // Logged only once per sleep, because the assignment above runs only while
            // sleepStartTime is null.
            if (config.debugLogging) {
                System.out.println("[EnhancedSleepProgression] Sleep started at " + sleepStartTime);
            }
        }

        // Skipped while lastTimeOfDay still holds the -1 marker, so the first reading after
        // construction or re-enabling is only stored, never compared.
        if (lastTimeOfDay != -1) {
            // Example: a previous reading of 13000 and a current reading of 24000 give a delta of
            // 11000, which counts as a skip. A normal step gives 1. Backward jumps, and forward
            // jumps of 1000 or less, enqueue nothing.
            long delta = current - lastTimeOfDay;
            if (delta > 1000L) {
                // We jumped forward in time (likely from sleeping).
                // Compute skipped ticks using the sleepStartTime if present, otherwise fall back to delta-1.
                long skippedTicks;
                // Counting from the recorded start includes the normal ticks that passed while
                // someone lay in bed before the jump. For example, a start of 12542 and a current
                // reading of 24000 give 11458.
                if (sleepStartTime != null) {
                    long start = sleepStartTime;
                    long end = current;
                    // The wrap adds 24000 only once. For example, a start of 23500 and a current
                    // reading of 1000 become an end of 25000 and 1500 skipped ticks.
                    if (end < start) end += 24000L; // wrap if current < start after midnight
                    skippedTicks = end - start;
                } else {
                    // Without a recorded start, the single tick a normal step would advance is
                    // subtracted. For example, 13000 to 24000 gives 10999.
                    skippedTicks = delta - 1L;
                }

                if (config.debugLogging) {
                    System.out.println("[EnhancedSleepProgression] Detected sleep skip; computed skippedTicks=" + skippedTicks);
                }

                // Passes every player in the overworld, which is the same player argument the
                // simulate command uses.
                controller.enqueueSleepProgression(world, skippedTicks, world.players());

                // reset sleep start after handling the skip
                sleepStartTime = null;
            }
        }

        // Players who got up before any skip leave no start for a later skip to count from.
        if (!anySleeping) sleepStartTime = null;

        // Stored after the jump check, so the next call measures against this tick whether or not
        // a skip was handled.
        lastTimeOfDay = current;

        // Tick queued processing for this world/dimension
        controller.tick(world);
    }

    /**
     * Levels of 0 or below let every source through. Higher levels are capped at 4 before lookup,
     * so a configured 7 asks for level 4 and a configured 2 asks for level 2.
     */
    private static boolean hasPermissionLevel(CommandSourceStack src, int level) {
        if (level <= 0) return true;
        return src.permissions().hasPermission(new Permission.HasCommandLevel(PermissionLevel.byId(Math.min(level, 4))));
    }
    /**
     * Saves first and re-applies second. If save throws, the exception ends the command before
     * setConfig runs, although the config fields have already been changed in memory.
     */
    private void saveAndApplyConfig() {
        config.save(configDir);
        controller.setConfig(config);
    }
}
