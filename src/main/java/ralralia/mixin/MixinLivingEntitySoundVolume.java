package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeSound;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A body's own sounds (hurt, death, ambient) play as loud as {@link SizeSound} gives for its size. */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntitySoundVolume {
    @Inject(method = "getSoundVolume", at = @At("RETURN"), cancellable = true)
    private void ralralia$scaleVolume(CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(SizeSound.scaleVolume((IResizeableEntity) this, cir.getReturnValueF()));
    }
}
