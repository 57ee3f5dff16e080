/*
 * Applies size to damage on the server. At the head of hurt, the attacker is pushed onto
 * AttackContext. A melee hit may then be cancelled as a miss or as too small to matter, and the
 * amount parameter is rewritten by a size ratio. At the return, appetite logic hears about landed
 * hits and the attacker is popped. Cancelling at HEAD ends hurt before the RETURN injections are
 * reached, so each cancel branch pops the attacker itself.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.Appetite;
import ralralia.common.AttackContext;
import ralralia.common.RalraliaConfig;
import ralralia.common.RalraliaEnvoy;
import ralralia.common.SizeScaling;
import ralralia.init.RalraliaDamageTypes;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Size-based damage: melee misses, immunity to far smaller attackers, and damage scaled by sqrt(attacker)/sqrt(target). */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityDamage {

    /** A bigger mob may miss a smaller target in melee; a melee attacker at 1/8 size or less without a pointy item does nothing. */
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void ralralia$missOrImmune(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (((LivingEntity) (Object) this).level().isClientSide()) return;
        LivingEntity self = (LivingEntity) (Object) this;
        Entity attacker = source.getEntity();
        // Pushed before the melee check so every server-side hit, melee or not, gets a matching
        // pop at RETURN or in a cancel branch below.
        AttackContext.push(attacker, self);
        if (!ralralia$isMelee(source, attacker, self)) return;
        // isMelee has already confirmed the attacker is a LivingEntity other than the target.
        LivingEntity attackerLiving = (LivingEntity) attacker;        float targetSize = ((IResizeableEntity) self).getSizeMultiplier();
        float attackerSize = ((IResizeableEntity) attacker).getSizeMultiplier();
        boolean pointy = RalraliaEnvoy.holdingPointyItem(attackerLiving);
        // Only a Mob larger than its target rolls for a miss, and a pointy item removes the
        // chance.
        if (attackerLiving instanceof Mob && targetSize < attackerSize && !pointy && self.getRandom().nextFloat() < SizeScaling.mobMissChance(attackerSize, targetSize)) {
            AttackContext.pop(self);
            cir.setReturnValue(false);
            return;
        }
        // Example: an attacker of 0.1 against a target of 1.0 gives 0.1, at or under 1/8, so the
        // hit is dropped; against a target of 0.5 the ratio is 0.2 and the hit goes on.
        if (!pointy && attackerSize / targetSize <= 0.125F) {
            AttackContext.pop(self);
            cir.setReturnValue(false);
        }
    }

    /** Lets the appetite logic react when damage actually lands. */
    @Inject(method = "hurt", at = @At("RETURN"))
    private void ralralia$dropMealWhenHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Only hits for which hurt returned true are passed to Appetite.
        if (cir.getReturnValueZ()) Appetite.onHurt((LivingEntity) (Object) this);
    }

    /** sqrt(attacker)/sqrt(target), cbrt for a small attacker's pointy melee; passive damage and sized creeper blasts skip the attacker factor. */
    @ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float ralralia$scaleAmount(float amount, DamageSource source) {
        if (((LivingEntity) (Object) this).level().isClientSide()) return amount;
        LivingEntity self = (LivingEntity) (Object) this;
        Entity attacker = source.getEntity();
        // Damage with no living attacker, or dealt to oneself, is left unscaled.
        if (!(attacker instanceof LivingEntity attackerLiving) || attacker == self) return amount;
        if (source.is(RalraliaDamageTypes.PASSIVE)) return amount;
        float targetSize = ((IResizeableEntity) self).getSizeMultiplier();
        float attackerSize = ((IResizeableEntity) attacker).getSizeMultiplier();
        float ratio = 1.0F;
        // Size 1 adds a factor of 1, so the root is skipped; a target of 4 gives 1/sqrt(4) = 0.5.
        if (targetSize != 1.0F) ratio /= (float) Math.sqrt(targetSize);
        // While creeperExplosionScaling is on, a creeper's explosion gets no attacker factor here.
        if (attackerSize != 1.0F && !ralralia$sizedBlast(source, attacker)) {
            if (attackerSize < 1.0F && RalraliaEnvoy.holdingPointyItem(attackerLiving) && ralralia$isMelee(source, attacker, self)) ratio *= (float) Math.cbrt(attackerSize);
            else ratio *= (float) Math.sqrt(attackerSize);
        }
        // Example: an attacker of 4 and a target of 1 give sqrt(4) = 2. A pointy melee attacker of
        // 0.125 gives cbrt 0.5 instead of sqrt about 0.354. The ratio then passes through
        // clampRatio.
        return amount * SizeScaling.clampRatio(ratio);
    }

    /** Releases the attacker pushed at HEAD once the hit has been handled. */
    @Inject(method = "hurt", at = @At("RETURN"))
    private void ralralia$popAttacker(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // The client side never pushed an attacker, so it does not pop one either.
        if (!((LivingEntity) (Object) this).level().isClientSide()) AttackContext.pop((LivingEntity) (Object) this);
    }

    private static boolean ralralia$sizedBlast(DamageSource source, Entity attacker) {
        return attacker instanceof Creeper && source.is(DamageTypeTags.IS_EXPLOSION) && RalraliaConfig.INSTANCE.general.creeperExplosionScaling;
    }

    private static boolean ralralia$isMelee(DamageSource source, Entity attacker, LivingEntity target) {
        // Melee means a living attacker other than the target striking directly: no projectile,
        // explosion, PASSIVE or EATEN damage.
        return attacker instanceof LivingEntity && attacker != target && source.getDirectEntity() == attacker
            && !source.is(DamageTypeTags.IS_PROJECTILE) && !source.is(DamageTypeTags.IS_EXPLOSION)
            && !source.is(RalraliaDamageTypes.PASSIVE) && !source.is(RalraliaDamageTypes.EATEN);
    }
}
