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

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    /** Sight is not kept here, so this changes nothing. */
    public TargetingConditions ignoreLineOfSight() {
        return this;
    }

    /** Any other living entity may be a target here: no range or sight is kept. */
    public boolean test(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        return attacker != target && target.isAlive();
    }
}
