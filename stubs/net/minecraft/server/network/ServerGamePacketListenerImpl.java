// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** One player's link to its client; client and server share one process, so it hands tasks across. */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final Minecraft client;

    public ServerGamePacketListenerImpl(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
        player.connection = this;
    }

    /** Moves the player, and its client's copy with it. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
        sendToClient(() -> {
            if (client.player != null) client.player.setPos(x, y, z);
        });
    }

    /** The client's copy of the player. */
    public LocalPlayer clientPlayer() {
        return client.player;
    }

    /** Runs the task on the client, as a packet's handling would be. */
    public void sendToClient(Runnable task) {
        client.execute(task);
    }

    public void showMessage(Component message, boolean overlay) {
        sendToClient(() -> {
            if (client.player != null) client.player.displayClientMessage(message, overlay);
        });
    }
}
