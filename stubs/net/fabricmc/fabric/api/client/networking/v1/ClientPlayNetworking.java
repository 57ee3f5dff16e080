// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Whether the client is in a world whose server takes this type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return serverPlayer() != null && PayloadTypeRegistry.knownToServer(type);
    }

    /** Sends to the server, whose receiver handles it on its next tick. */
    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = serverPlayer();
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        CustomPacketPayload received = PayloadTypeRegistry.transferToServer(payload);
        player.getServer().execute(() -> ServerPlayNetworking.receive(player, received));
    }

    /** The server's copy of this client's player, found through the single-player server. */
    private static ServerPlayer serverPlayer() {
        Minecraft client = Minecraft.getInstance();
        MinecraftServer server = client == null || client.player == null ? null : client.getSingleplayerServer();
        if (server == null) return null;
        return server.getPlayerList().getPlayers().stream().filter(p -> p.connection != null).findFirst().orElse(null);
    }

    /** A payload from the server, on the client thread. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        Minecraft client = Minecraft.getInstance();
        if (handler == null || client.player == null) return;
        handler.receive(payload, new Context() {
            @Override
            public Minecraft client() {
                return client;
            }

            @Override
            public LocalPlayer player() {
                return client.player;
            }
        });
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();

        LocalPlayer player();
    }
}
