// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.server.permissions;

public interface Permission {
    /** Held by a source of at least that command level. */
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
