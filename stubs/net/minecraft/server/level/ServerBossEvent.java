// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar the server shows to some players; each player's client lists the bars shown to it. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player) && player.connection != null) {
            player.connection.sendToClient(() -> player.connection.clientBossBars().put(getId(), this));
        }
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player) && player.connection != null) {
            player.connection.sendToClient(() -> player.connection.clientBossBars().remove(getId()));
        }
    }

    public void removeAllPlayers() {
        for (ServerPlayer player : List.copyOf(players)) removePlayer(player);
    }

    public Collection<ServerPlayer> getPlayers() {
        return players;
    }
}
