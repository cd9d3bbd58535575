/*
 * Mod entry point that registers a boolean game rule and passes every server-level end-of-tick,
 * with that rule's current value, to a shared `SleepProgression` instance. It also hands the
 * command dispatcher to the same instance when commands are registered.
 */
package com.gartedex.enhancedsleep;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.gamerules.GameRuleType;
import net.minecraft.world.level.gamerules.GameRuleTypeVisitor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(EnhancedSleepProgressionMod.MOD_ID)
public class EnhancedSleepProgressionMod {
	public static final String MOD_ID = "enhanced_sleep_progression";

	private static final DeferredRegister<GameRule<?>> GAME_RULES =
			DeferredRegister.create(Registries.GAME_RULE, MOD_ID);

	/**
	 * The rule defaults to on, and the `b ? 1 : 0` mapping gives its integer form, so true maps to
	 * 1.
	 */
	public static final DeferredHolder<GameRule<?>, GameRule<Boolean>> ENABLE_RULE =
			GAME_RULES.register(
					"sleep_progression_enabled",
					() -> new GameRule<>(
							GameRuleCategory.MISC,
							GameRuleType.BOOL,
							BoolArgumentType.bool(),
							GameRuleTypeVisitor::visitBoolean,
							Codec.BOOL,
							b -> b ? 1 : 0,
							true,
							FeatureFlagSet.of()
					)
			);

	/**
	 * Created while the mod class is constructed, so the config directory is read before either
	 * listener can fire.
	 */
	private final SleepProgression core = new SleepProgression(FMLPaths.CONFIGDIR.get().toFile());

	public EnhancedSleepProgressionMod(IEventBus modBus) {
		// Game rules go on the mod bus, while command and tick listeners go on the game event bus
		// below.
		GAME_RULES.register(modBus);
		NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
		NeoForge.EVENT_BUS.addListener(this::onLevelTick);
	}

	private void onRegisterCommands(RegisterCommandsEvent event) {
		core.registerCommands(event.getDispatcher());
	}

	private void onLevelTick(LevelTickEvent.Post event) {
		// Client-side levels also raise tick events; they are skipped so only the server does the
		// work.
		if (!(event.getLevel() instanceof ServerLevel world)) {
			return;
		}
		// The rule is read on every tick, so toggling it in game takes effect on the next tick
		// without a restart.
		boolean enabled = world.getGameRules().get(ENABLE_RULE.get());
		core.onLevelTickEnd(world, enabled);
	}
}
