package ralralia.platform;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * What the mod asks of the loader it runs on.
 */
public interface PlatformHelper {
    String loaderName();

    /** The folder that holds ralralia.json. */
    Path configDir();

    /** The loader's block-break event first, then {@link ralralia.common.BreakGuard#allowed}. */
    boolean mayBreakBlock(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player);

    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

    /** Sends to every player tracking the entity, and to the entity itself when it is a player. */
    void sendToTrackingAndSelf(Entity entity, CustomPacketPayload payload);

    /** Returns whether the payload was sent: false when no connection takes it. */
    boolean sendToServer(CustomPacketPayload payload);
}
