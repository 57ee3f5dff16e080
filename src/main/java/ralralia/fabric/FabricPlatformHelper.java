/*
 * Implements the loader-specific services on Fabric. It reports the loader's name and config
 * folder, decides whether a player may break a block, and sends custom payloads in either
 * direction through Fabric's networking. No method keeps state, and each hands its work to a
 * Fabric API. The only logic of its own is the block-break check, which joins two tests, and the
 * tracking send, which also reaches the entity itself when that entity is a player.
 */
package ralralia.fabric;

import ralralia.common.BreakGuard;
import ralralia.platform.PlatformHelper;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The platform helper on Fabric, found by {@link ralralia.platform.Services}.
 */
public final class FabricPlatformHelper implements PlatformHelper {
    @Override
    public String loaderName() {
        return "Fabric";
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    /** Claims and protections answer through the block-break event, then the player's own rights. */
    @Override
    public boolean mayBreakBlock(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player) {
        // Both tests must pass. Because && short-circuits, BreakGuard.allowed runs only when no
        // BEFORE listener has already refused the break. The block entity at pos is passed along,
        // and it is null where there is none.
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, level.getBlockEntity(pos))
                && BreakGuard.allowed(level, pos, player);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }

    @Override
    public void sendToTrackingAndSelf(Entity entity, CustomPacketPayload payload) {
        for (ServerPlayer player : PlayerLookup.tracking(entity)) ServerPlayNetworking.send(player, payload);
        // A player entity is sent the payload on its own as well, so its own client gets it along
        // with the clients tracking it.
        if (entity instanceof ServerPlayer self) ServerPlayNetworking.send(self, payload);
    }

    @Override
    public boolean sendToServer(CustomPacketPayload payload) {
        // Returns false without sending when the connected server has not declared that it
        // receives this payload type, so callers can tell the packet never went out.
        if (!ClientPlayNetworking.canSend(payload.type())) return false;
        ClientPlayNetworking.send(payload);
        return true;
    }
}
