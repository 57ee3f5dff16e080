package ralralia.common;

import ralralia.api.IResizeableEntity;

import java.util.ArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;

/**
 * Show huge mobs' health before the player punches their foot.
 *
 * <p>Whether a bar is wanted depends only on the config switch and this mob's own size;
 * vanilla bosses keep their own bars. The range a bar is shown in grows with size.</p>
 */
public final class GiantBossBars {

    /** Smallest size multiplier that earns a boss bar. */
    public static final float MIN_SIZE = 4.0f;

    /** Ticks between bar refreshes (500 ms). */
    private static final int UPDATE_INTERVAL = 10;

    private GiantBossBars() {}

    public static boolean wants(LivingEntity entity) {
        return RalraliaConfig.INSTANCE.general.giantBossBars
                && entity instanceof Mob
                && !(entity instanceof EnderDragon)
                && !(entity instanceof WitherBoss)
                && entity.isAlive()
                && ((IResizeableEntity) entity).getSizeMultiplier() >= MIN_SIZE;
    }

    /** Bar radius for a size, growing with size and capped at 192 blocks. */
    public static double range(float size) {
        // For example, size 4 gives 64 blocks and size 10 gives 136. The 192 cap is reached from
        // about size 14.67 upward.
        return Math.min(192.0, 16.0 + 12.0 * size);
    }

    /** The entity's bar, creating or discarding as appropriate; {@code null} when none is wanted. */
    public static ServerBossEvent update(LivingEntity entity, ServerBossEvent bar) {
        // An unwanted bar is emptied here. The caller must store the returned null, or a later
        // call would reuse the discarded bar.
        if (!wants(entity)) {
            discard(bar);
            return null;
        }
        // Existing bars refresh only every 10th tick, but a new bar is built and filled at once.
        if (bar != null && (entity.tickCount % UPDATE_INTERVAL) != 0) return bar;

        if (!(entity.level() instanceof ServerLevel serverLevel)) return bar;

        if (bar == null) bar = newBar(entity);

        float max = entity.getMaxHealth();
        // Progress is clamped to 0..1. A max health of zero gives 0 instead of a division.
        bar.setProgress(max > 0 ? Math.max(0f, Math.min(1f, entity.getHealth() / max)) : 0f);
        // Titles follow renames.
        Component name = entity.getDisplayName();
        if (!name.equals(bar.getName())) bar.setName(name);

        double r2 = range(((IResizeableEntity) entity).getSizeMultiplier());
        // r2 holds the radius squared for the per-player distance test below.
        r2 *= r2;
        for (ServerPlayer player : serverLevel.players()) {
            // Every refresh adds in-range players and removes the rest of this level's players.
            if (player.distanceToSqr(entity) <= r2) bar.addPlayer(player);
            else bar.removePlayer(player);
        }
        // Drop viewers that left this level or disconnected.
        for (ServerPlayer player : new ArrayList<>(bar.getPlayers())) {
            // The loop walks a copy of the viewers because removing a player changes the live set.
            if (player.level() != serverLevel || player.hasDisconnected()) bar.removePlayer(player);
        }
        return bar;
    }

    /** Unsubscribe everyone; safe on {@code null} and idempotent. */
    public static void discard(ServerBossEvent bar) {
        if (bar != null) bar.removeAllPlayers();
    }

    /** A red progress bar titled with the entity's name. */
    private static ServerBossEvent newBar(LivingEntity entity) {
        return new ServerBossEvent(entity.getDisplayName(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    }
}
