package ralralia.mixin;

import ralralia.common.Appetite;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a mob swallow its target instead of hitting it, and keeps a chewing
 * mob from attacking.
 */
@Mixin(Mob.class)
public abstract class MixinMobAppetite {

    @Inject(method = "doHurtTarget(Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"), cancellable = true)
    private void ralralia$swallow(Entity target, CallbackInfoReturnable<Boolean> cir) {
        Mob self = (Mob) (Object) this;
        // The client leaves the attack untouched; only the server decides.
        if (self.level().isClientSide()) return;

        if (Appetite.isChewing(self)) {
            // A chewing mob's attack always reports failure.
            cir.setReturnValue(false);
        } else if (Appetite.swallowsInFight(self, target)) {
            // A missed grab counts as a failed attack.
            if (Appetite.grabMisses(self, target)) {
                cir.setReturnValue(false);
                return;
            }
            Appetite.snatch(self, (LivingEntity) target);
            // A successful swallow counts as a hit, and the vanilla attack is skipped.
            cir.setReturnValue(true);
        }
    }
}
