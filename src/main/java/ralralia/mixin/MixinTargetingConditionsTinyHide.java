/*
 * TargetingConditions.test reports false when the target is far smaller than the attacker, so most
 * mobs fail to notice tiny creatures. Two per-instance flags, set through IRalraliaTargeting,
 * control the check. seesSmall turns it off, and overlooksSmall applies it to non-combat
 * conditions as well. Listed small-creature predators, and attackers already fighting the target,
 * are exempt.
 */
package ralralia.mixin;

import ralralia.access.IRalraliaTargeting;
import ralralia.api.IResizeableEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TargetingConditions.class)
public abstract class MixinTargetingConditionsTinyHide implements IRalraliaTargeting {

    /**
     * This is vanilla's own combat flag for the conditions. Without overlooksSmall, only combat
     * conditions hide small targets.
     */
    @Shadow @Final private boolean isCombat;

    /**
     * Both flags default to false and are changed only through the setters below.
     */
    @Unique private boolean ralralia$seesSmall;
    @Unique private boolean ralralia$overlooksSmall;

    @Override
    @Unique public void ralralia$setSeesSmall(boolean b) {
        this.ralralia$seesSmall = b;
    }

    @Override
    @Unique public void ralralia$setOverlooksSmall(boolean b) {
        this.ralralia$overlooksSmall = b;
    }

    @Inject(method = "test", at = @At("HEAD"), cancellable = true)
    private void ralralia$tinyInvisibleToMobs(ServerLevel level, LivingEntity attacker, LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
        // A null attacker or target is left to vanilla test.
        if (target == null || attacker == null) return;
        if (ralralia$seesSmall) return;
        if (!this.isCombat && !ralralia$overlooksSmall) return;

        float targetSize = ((IResizeableEntity) target).getSizeMultiplier();
        float attackerSize = ((IResizeableEntity) attacker).getSizeMultiplier();
        // The target is hidden only below 30% of the attacker's size. For an attacker of size 1.0,
        // a target of 0.25 is hidden, while a target of 0.3 stays visible.
        if (targetSize >= attackerSize * 0.30f) return;

        if (ralralia$isSmallCreaturePredator(attacker.getType())) return;

        // A tiny creature that hurt the attacker last, or that is already the mob's current
        // target, remains targetable, so an ongoing fight is not dropped.
        if (attacker.getLastHurtByMob() == target) return;
        if (attacker instanceof Mob mob && mob.getTarget() == target) return;

        // Forcing false cancels vanilla test, so none of the range or line-of-sight checks run for
        // hidden targets.
        cir.setReturnValue(false);
    }

    /** Mobs built to hunt small creatures still see tiny targets. */
    private static boolean ralralia$isSmallCreaturePredator(EntityType<?> type) {
        return type == EntityTypes.SPIDER
                || type == EntityTypes.CAVE_SPIDER
                || type == EntityTypes.SILVERFISH
                || type == EntityTypes.ENDERMITE
                || type == EntityTypes.BEE;
    }
}
