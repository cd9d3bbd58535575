// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.gamerules;

public enum GameRuleType {
    BOOL
}
