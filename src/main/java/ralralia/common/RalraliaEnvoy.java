package ralralia.common;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

/**
 * The size rules that the rest of the mod asks about: which limits an entity falls under, when a
 * body may break terrain, and the guard that keeps a resize from bursting through blocks.
 */
public final class RalraliaEnvoy {
    /** How deep the current thread is inside {@link #withoutGrowthBurst}. */
    private static final ThreadLocal<int[]> BURST_GUARD = ThreadLocal.withInitial(() -> new int[1]);

    private RalraliaEnvoy() {
    }

    /** Monsters (a slime among them) fall under the monster limits. */
    public static boolean isMonster(LivingEntity entity) {
        return entity instanceof Enemy;
    }

    /** Animals fall under the animal limits. */
    public static boolean isAnimal(LivingEntity entity) {
        return entity instanceof Animal;
    }

    public static boolean isDragonEntity(Entity entity) {
        return entity instanceof EnderDragon;
    }

    /** Runs the action with the growth burst held back, so a resize inside it breaks no terrain. */
    public static void withoutGrowthBurst(Runnable action) {
        int[] depth = BURST_GUARD.get();
        depth[0]++;
        try {
            action.run();
        } finally {
            depth[0]--;
        }
    }

    public static boolean isGrowthBurstSuppressed() {
        return BURST_GUARD.get()[0] > 0;
    }

    /** A player breaks terrain by size where they may build; a mob where mobs may grief. */
    public static boolean canSizeGrief(Entity entity) {
        if (entity instanceof Player player) return player.mayBuild();
        return entity.level() instanceof ServerLevel level && level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }
}
