// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

/** Who runs a command: where, as which entity (null for the console), at which level, and where replies go. */
public class CommandSourceStack {
    private final Consumer<String> output;
    private final ServerLevel level;
    private final Entity entity;
    private final PermissionSet permissions;
    private final MinecraftServer server;

    public CommandSourceStack(Consumer<String> output, ServerLevel level, Entity entity, int permissionLevel, MinecraftServer server) {
        this.output = output;
        this.level = level;
        this.entity = entity;
        this.permissions = new PermissionSet(PermissionLevel.byId(permissionLevel));
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.accept(message.get().getString());
    }
}
