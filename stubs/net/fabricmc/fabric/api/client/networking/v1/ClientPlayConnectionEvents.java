// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
    /** The client has left the server it played on. */
    public static final Event<Disconnect> DISCONNECT = new Event<>(ls -> (handler, client) -> {
        for (Disconnect l : ls) l.onPlayDisconnect(handler, client);
    });

    private ClientPlayConnectionEvents() {
    }

    public interface Disconnect {
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }
}
