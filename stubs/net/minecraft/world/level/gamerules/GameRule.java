// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.gamerules;

import java.util.function.ToIntFunction;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.serialization.Codec;
import net.minecraft.world.flag.FeatureFlagSet;

public final class GameRule<T> {
    public interface VisitorCaller<T> {
        void call(GameRuleTypeVisitor visitor, GameRule<T> rule);
    }

    private final ArgumentType<T> argument;
    private final T defaultValue;

    /** Only the argument type and the default matter to the stand-in. */
    public GameRule(GameRuleCategory category, GameRuleType type, ArgumentType<T> argument, VisitorCaller<T> visitorCaller,
            Codec<T> codec, ToIntFunction<T> commandResult, T defaultValue, FeatureFlagSet requiredFeatures) {
        this.argument = argument;
        this.defaultValue = defaultValue;
    }

    /** Parses the value typed after /gamerule. */
    public ArgumentType<T> argument() {
        return argument;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
