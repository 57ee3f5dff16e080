/*
 * Surrounds every Mob.doHurtTarget call with an AttackContext entry. It is pushed with the
 * attacking mob and its target at the head, and popped with the same target at each return.
 */
package ralralia.mixin;

import ralralia.common.AttackContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link AttackContext} wrapping every {@code Mob.doHurtTarget}.
 */
@Mixin(Mob.class)
public abstract class MixinMobAttackContextLegacy {

    @Inject(method = "doHurtTarget(Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"))
    private void ralralia$pushHurt(Entity target, CallbackInfoReturnable<Boolean> cir) {
        AttackContext.push((Entity) (Object) this, target);
    }

    /**
     * Pairs with the push above; Mixin places this before every return in the method.
     */
    @Inject(method = "doHurtTarget(Lnet/minecraft/world/entity/Entity;)Z", at = @At("RETURN"))
    private void ralralia$popHurt(Entity target, CallbackInfoReturnable<Boolean> cir) {
        AttackContext.pop(target);
    }
}
