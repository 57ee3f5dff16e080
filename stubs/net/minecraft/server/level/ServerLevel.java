// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** Every entity in the level. */
    public Iterable<Entity> getAllEntities() {
        return getEntities().getAll();
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    /**
     * Adds the entity. As the server's entity tracking does, every other player starts tracking it, and a player
     * starts tracking every entity already here; then the loader hears of the entity.
     */
    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        for (Entity other : getAllEntities()) {
            if (other == entity || other.isRemoved()) continue;
            if (other instanceof ServerPlayer player) EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
            if (entity instanceof ServerPlayer player) EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(other, player);
        }
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** Each player near enough hears it: within 16 blocks, or 16 times the volume when that is above 1. */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = volume > 1.0F ? 16.0F * volume : 16.0;
        for (ServerPlayer player : players()) {
            if (player != except && player.connection != null && player.distanceToSqr(x, y, z) < range * range) {
                player.connection.playSound(x, y, z, sound, source, volume, pitch);
            }
        }
    }

    /** Particles for the clients that see them; nothing is drawn here. Returns how many were sent. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** Takes a player that leaves out of the level. */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        getEntities().removeIf(e -> e == player);
        onRemoved(player);
    }

    public Entity getEntity(UUID uuid) {
        return getEntities().get(uuid);
    }

    public void tick() {
        tickEntities();
    }

    /** The time of day, as /time sets it; nothing advances it here. */
    private long dayTime;
    /** The weather, as /weather sets it; nothing changes it by itself here. */
    private int clearWeatherTime;
    private boolean thundering;

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        setRainLevel(raining ? 1.0F : 0.0F);
        this.thundering = thundering;
    }

    /** The removed entities leave the level, and the loader hears of each. */
    @Override
    protected void onRemoved(Entity entity) {
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }
}
