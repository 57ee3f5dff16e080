/*
 * Lets a living entity's size be set, decides the tiny-only glide, raft and umbrella states, and
 * scales the dimensions a living entity returns. Each state needs isTiny (size at most 0.25) and
 * an arm holding a matching item.
 */
package ralralia.mixin;

import ralralia.access.IRalraliaEntityInternal;
import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaEnvoy;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a living entity's size be set, and scales the dimensions that living entities work out for
 * themselves.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntitySize implements IResizeableLiving {
    @Override
    public void setBaseSize(float size) {
        IRalraliaEntityInternal internal = (IRalraliaEntityInternal) this;
        internal.ralralia$setSizeBaseMultiplier(size);
        // Writing the destination too makes getEffectiveDestSize agree with the new base at once.
        internal.ralralia$setSizeBaseDestMultiplier(size);
        // Refits now instead of waiting for the next tick; applySize does nothing when the clamped
        // size equals the last fitted one.
        internal.ralralia$applySize();
    }

    @Override
    public boolean isGliding() {
        LivingEntity self = (LivingEntity) (Object) this;
        return isTiny() && !self.onGround() && RalraliaEnvoy.armHolding(self, RalraliaEnvoy::isGlideableItem) != null;
    }

    @Override
    public boolean isRafting() {
        LivingEntity self = (LivingEntity) (Object) this;
        return isTiny() && self.isInWater() && RalraliaEnvoy.armHolding(self, RalraliaEnvoy::isItemUmbrella) != null;
    }

    @Override
    public boolean doesUmbrella() {
        LivingEntity self = (LivingEntity) (Object) this;
        // Rafting and the umbrella split on water: in water a tiny holding an umbrella rafts, out
        // of it the umbrella applies.
        return isTiny() && !self.isInWater() && RalraliaEnvoy.armHolding(self, RalraliaEnvoy::isItemUmbrella) != null;
    }

    @Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
    private void ralralia$scaleDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        float size = getSizeMultiplier();
        // Size 1 keeps vanilla's box; size 0.25 turns a 0.6 by 1.8 box into 0.15 by 0.45.
        if (size != 1.0F) cir.setReturnValue(cir.getReturnValue().scale(size));
    }
}
