// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Whether a mob may take an entity as its target, for a fight or only to look at. */
public class TargetingConditions {
    private final boolean isCombat;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    private double range = -1;
    private boolean checkLineOfSight = true;

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions forNonCombat() {
        return new TargetingConditions(false);
    }

    /** How far a target may be; negative for any distance. */
    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    /** Targets behind blocks count too; sight is not checked here either way. */
    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    /** Any other living entity may be a target here: no range or sight is kept. */
    public boolean test(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        return attacker != target && target.isAlive() && (range < 0 || attacker.distanceToSqr(target) <= range * range);
    }
}
