package ralralia.network;

import ralralia.access.IRalraliaEntityInternal;
import ralralia.api.IResizeableEntity;
import ralralia.client.SizeChangeFx;
import ralralia.common.RalraliaConfig;
import ralralia.platform.Services;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Keeps the clients' copies in step with the server: each entity's size, and the settings that
 * bound sizes on the client.
 */
public final class SizeSync {
    private SizeSync() {
    }

    /** Sends the entity's size to everyone who sees it, itself included. */
    public static void broadcast(LivingEntity entity) {
        Services.platform().sendToTrackingAndSelf(entity,
                new Payloads.EntitySize(entity.getId(), ((IResizeableEntity) entity).getSizeMultiplier()));
    }

    /** The server's settings that the clients follow. */
    public static Payloads.ServerSettings settings() {
        RalraliaConfig.General general = RalraliaConfig.INSTANCE.general;
        return new Payloads.ServerSettings(general.enableDyeResizing, (float) general.minEntitySize,
                (float) general.maxEntitySize, (float) general.soundVolumeScaling, general.smallBlockCollision);
    }

    /** Push the settings to every player. */
    public static void sendSettingsToAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Services.platform().sendToPlayer(player, settings());
        }
    }

    /** On the client: the entity takes the server's size, and the change is shown. */
    public static void receive(Minecraft mc, Payloads.EntitySize payload) {
        Entity entity = mc.level == null ? null : mc.level.getEntity(payload.entityId());
        if (entity == null) return;
        float old = ((IResizeableEntity) entity).getSizeMultiplier();
        IRalraliaEntityInternal internal = (IRalraliaEntityInternal) entity;
        internal.ralralia$setSizeBaseMultiplier(payload.size());
        internal.ralralia$setSizeBaseDestMultiplier(payload.size());
        internal.ralralia$setSizePotionMultiplier(1.0F);
        internal.ralralia$setSizeItemMultiplier(1.0F);
        // The effects read the body at its old size, so it is refitted after them.
        SizeChangeFx.onSizeChanged(entity, old, ((IResizeableEntity) entity).getSizeMultiplier());
        entity.refreshDimensions();
    }
}
