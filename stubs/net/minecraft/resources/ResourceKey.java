// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.resources;

/** The key of an entry (location) in a registry (registry). */
public record ResourceKey<T>(Identifier registry, Identifier location) {
}
