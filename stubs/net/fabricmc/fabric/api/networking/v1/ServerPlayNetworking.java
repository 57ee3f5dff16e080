// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Sends to the player's client, whose receiver handles it on its next tick. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection == null) return;
        // Encodes and decodes at once, then hands the copy to the client's next tick instead of a
        // network.
        CustomPacketPayload received = PayloadTypeRegistry.playS2C().transfer(payload);
        player.connection.sendToClient(() -> ClientPlayNetworking.receive(received));
    }

    /**
     * Fabric API asks whether the player's client declared a receiver for the type; this only
     * checks the S2C registration.
     */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && PayloadTypeRegistry.playS2C().has(type);
    }

    /** A payload from the player's client, on the server thread. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (handler == null) return;
        MinecraftServer server = player.getServer();
        handler.receive(payload, new Context() {
            @Override
            public ServerPlayer player() {
                return player;
            }

            @Override
            public MinecraftServer server() {
                return server;
            }
        });
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();

        MinecraftServer server();
    }
}
