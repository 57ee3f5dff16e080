package ralralia.mixin;

import ralralia.common.RalraliaEnvoy;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Each tick on the server a body notes its size, and a standing one treads on what is under it. */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityTrample {
    /** How far above and below the feet something counts as underfoot. */
    private static final double RALRALIA$UNDERFOOT = 0.1;

    @Inject(method = "aiStep", at = @At("RETURN"))
    private void ralralia$trample(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.level().isClientSide()) return;
        RalraliaEnvoy.noteBodySize(self);
        if (self.onGround()) RalraliaEnvoy.stepOnSmallerEntities(self, RALRALIA$UNDERFOOT);
    }
}
