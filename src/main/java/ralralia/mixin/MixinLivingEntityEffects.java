/*
 * Defers the refresh of the potion size multiplier after an effect ends. A removal on the server
 * only sets a flag. The next tickEffects call clears the flag and refreshes the multiplier once,
 * so several removals before that tick lead to a single refresh.
 */
package ralralia.mixin;

import ralralia.effect.ResizingEffect;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Effect-change recompute of the potion size multiplier. */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityEffects {

    @Unique private boolean ralralia$potionDirty;

    /** Marks the multiplier for recompute on the next effect tick when an effect is removed. */
    @Inject(method = "onEffectRemoved", at = @At("RETURN"))
    private void ralralia$recomputeOnRemove(MobEffectInstance effect, CallbackInfo ci) {
        // Client copies never set the flag, so they never refresh through this path.
        if (!((LivingEntity) (Object) this).level().isClientSide()) this.ralralia$potionDirty = true;
    }

    @Inject(method = "tickEffects", at = @At("HEAD"))
    private void ralralia$recomputeWhenDirty(CallbackInfo ci) {
        if (!this.ralralia$potionDirty) return;
        // The flag is cleared before the refresh, so each removal leads to one refresh on the next
        // effect tick.
        this.ralralia$potionDirty = false;
        ResizingEffect.refreshPotionMultiplier((LivingEntity) (Object) this, null);
    }
}
