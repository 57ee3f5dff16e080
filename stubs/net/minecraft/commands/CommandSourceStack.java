// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command: the server itself, or an entity, with a permission level, at a position (where the
 * entity stood when the source was made). Messages go to whoever typed the command, also under /execute as.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permission;
    private Vec3 position;
    private Entity output;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permission) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permission = permission;
        this.position = entity == null ? Vec3.ZERO : entity.position();
        this.output = entity;
    }

    public Vec3 getPosition() {
        return position;
    }

    /** The same source run as another entity (/execute as): the position and the listener stay. */
    public CommandSourceStack withEntity(Entity entity) {
        return copy(level, entity);
    }

    /** The same source at another position (/execute at). */
    public CommandSourceStack withPosition(Vec3 position) {
        CommandSourceStack out = withEntity(entity);
        out.position = position;
        return out;
    }

    /** The same source in another level. */
    public CommandSourceStack withLevel(ServerLevel level) {
        return copy(level, entity);
    }

    /** This source in the given level and entity; the position and the listener stay. */
    private CommandSourceStack copy(ServerLevel level, Entity entity) {
        CommandSourceStack out = new CommandSourceStack(server, level, entity, permission);
        out.position = position;
        out.output = output;
        return out;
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

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public CommandSourceStack withPermission(int permission) {
        CommandSourceStack out = new CommandSourceStack(server, level, entity, permission);
        out.position = position;
        out.output = output;
        return out;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (output instanceof ServerPlayer player) player.sendSystemMessage(message);
        else server.log(message.getString());
    }
}
