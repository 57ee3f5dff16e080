// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final PlayerAdvancements advancements;
    /** The link to this player's client; null for a player no client plays. */
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.advancements = new PlayerAdvancements(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    /** Moves the player, and its client's copy with it. */
    public void teleportTo(double x, double y, double z) {
        if (connection != null) connection.teleport(x, y, z, getYRot(), getXRot());
        else setPos(x, y, z);
    }

    /**
     * Death. With the doImmediateRespawn rule on, the client shows no death screen and asks to respawn at
     * once; the server then respawns the player.
     */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (connection != null && Boolean.TRUE.equals(level().getGameRules().getPlainValue("doImmediateRespawn"))) {
            connection.sendToClient(() -> server.execute(() -> server.getPlayerList().respawn(this, false)));
        }
    }

    /** Each tick, as the server's tracking of the player does, the attributes changed since go to its client. */
    @Override
    public void tick() {
        super.tick();
        ServerGamePacketListenerImpl link = connection;
        if (link == null || getAttributesToSync().isEmpty()) return;
        List<AttributeInstance> changed = new ArrayList<>();
        for (AttributeInstance instance : getAttributesToSync()) {
            AttributeInstance sent = new AttributeInstance(instance.getAttribute(), a -> { });
            sent.replaceFrom(instance);
            changed.add(sent);
        }
        getAttributesToSync().clear();
        link.sendToClient(() -> changed.forEach(a -> link.clientPlayer().getAttribute(a.getAttribute()).replaceFrom(a)));
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Whether the player's connection has closed. */
    public boolean hasDisconnected() {
        return isRemoved();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    public boolean setGameMode(GameType gameType) {
        return gameMode.changeGameModeForPlayer(gameType);
    }

    /** The player's own command source; the one player of a single-player world is an operator. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), this, 4);
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) connection.showMessage(message, overlay);
    }

    public void sendOverlayMessage(Component message) {
        sendSystemMessage(message, true);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }
}
