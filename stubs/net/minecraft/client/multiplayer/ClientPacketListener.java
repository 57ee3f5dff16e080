// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

/** The client's end of its connection; the stand-in hands packets across in one process instead. */
public class ClientPacketListener {
    /** Sends a packet: the server's end of the player's connection handles it on the server's next tick. */
    public void send(Consumer<ServerGamePacketListenerImpl> handling) {
        Minecraft minecraft = Minecraft.getInstance();
        var server = minecraft.getSingleplayerServer();
        if (minecraft.player == null || server == null) return;
        int id = minecraft.player.getId();
        server.execute(() -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player.getId() == id && player.connection != null) handling.accept(player.connection);
            }
        });
    }

    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        Entity entity = packet.getEntity(Minecraft.getInstance().level);
        if (entity != null) entity.handleEntityEvent(packet.getEventId());
    }

    /** The particles, all at the packet's point. */
    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        for (int i = 0; i < packet.count(); i++) {
            Minecraft.getInstance().level.addParticle(packet.particle(), packet.x(), packet.y(), packet.z(), 0.0, 0.0, 0.0);
        }
    }

    /** Nothing is shown of an explosion here. */
    public void handleExplosion(ClientboundExplodePacket packet) {
    }
}
