// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(java.util.UUID uuid) {
        for (ServerPlayer player : players) if (player.getUUID().equals(uuid)) return player;
        return null;
    }

    /** A player leaves: the loader hears of it, then the player is taken out of the level. */
    public void remove(ServerPlayer player) {
        if (player.connection != null) ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, player.getServer());
        player.level().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /**
     * A new entity for the player, where the old one was, in the old one's game mode; the connection moves
     * over to it. Its client's copy takes the new entity's id.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        ServerPlayer player = new ServerPlayer(old.getServer(), old.level(), old.getName().getString());
        player.setPos(old.getX(), old.getY(), old.getZ());
        player.connection = old.connection;
        old.connection = null;
        if (player.connection != null) {
            player.connection.player = player;
            int id = player.getId();
            player.connection.sendToClient(() -> player.connection.clientPlayer().setId(id));
        }
        player.setGameMode(old.gameMode.getGameModeForPlayer());
        // The client's copy is sent every attribute the old body had, as a new copy there starts from the defaults.
        for (AttributeInstance instance : old.getSyncableAttributes()) {
            player.getAttributesToSync().add(player.getAttribute(instance.getAttribute()));
        }
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, player, alive);
        old.discard();
        players.set(players.indexOf(old), player);
        player.level().addFreshEntity(player);
        return player;
    }
}
