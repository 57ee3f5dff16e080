package ralralia.mixin.client;

import ralralia.api.IResizeableEntity;
import ralralia.client.ParticleScale;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Adjusts the water splash particle density by size and adds a ring of
// splash particles around large entities.
@Mixin(Entity.class)
public abstract class MixinEntitySplash {

    /**
     * Replaces vanilla's 20 particles per block of width. At multiplier 0.5 this gives 10 per
     * block. A large entity 6 wide would get 120 in total, so it drops to 10 per block, which
     * keeps the total at 60.
     */
    @ModifyConstant(method = "doWaterSplashEffect", constant = @Constant(floatValue = 20.0F), require = 0)
    private float ralralia$particleDensity(final float perBlock) {
        final Entity self = (Entity) (Object) this;
        final float multiplier = ((IResizeableEntity) self).getSizeMultiplier();
        final float width = self.getBbWidth();
        if (multiplier < 1.0F) {
            // Tiny: thin the per-block density with size.
            return perBlock * multiplier;
        }
        // Large: cap the total across the width at 60 particles.
        return perBlock * width <= 60.0F ? perBlock : 60.0F / width;
    }

    @Inject(method = "doWaterSplashEffect", at = @At("TAIL"), require = 0)
    private void ralralia$crown(final CallbackInfo ci) {
        final Entity self = (Entity) (Object) this;
        // Emit the ring client-side only.
        if (!self.level().isClientSide()) {
            return;
        }
        // Skipped while particle scaling is enabled.
        if (ParticleScale.enabled()) {
            return;
        }
        final float multiplier = ((IResizeableEntity) self).getSizeMultiplier();
        // The ring only appears at twice normal size or more.
        if (multiplier < 2.0F) {
            return;
        }
        final RandomSource random = self.level().getRandom();
        // Entity speed doubled and clamped to 0.35–1.0. A speed of 0.1 still counts as 0.35, and
        // anything from 0.5 up counts as 1.0.
        final double impact = Mth.clamp(self.getDeltaMovement().length() * 2.0D, 0.35D, 1.0D);
        // At multiplier 4 and full impact this gives 16 drops, clamped to 6–48.
        final int count = Mth.clamp((int) (4.0D * multiplier * impact), 6, 48);
        final double radius = Math.max(0.3D, self.getBbWidth() * 0.5D);
        // Multiplier 4 gives 0.24. Multiplier 36 gives 0.72, which clamps to 0.7. Weaker impacts
        // then scale this down to as little as 0.74 of that.
        final double speed = Mth.clamp(0.12D * Math.sqrt(multiplier), 0.15D, 0.7D) * (0.6D + 0.4D * impact);
        // The top of the block holding the entity's feet.
        final double surface = Mth.floor(self.getY()) + 1.0D;
        for (int i = 0; i < count; i++) {
            final double angle = random.nextDouble() * Math.PI * 2.0D;
            // Each drop lands between 0.6 and 1.1 times the radius out from the centre.
            final double reach = radius * (0.6D + random.nextDouble() * 0.5D);
            final double outward = speed * (0.5D + random.nextDouble() * 0.5D);
            // Each drop starts on the ring at the water surface and flies outward and up.
            self.level().addParticle(ParticleTypes.SPLASH,
                    self.getX() + Math.cos(angle) * reach,
                    surface,
                    self.getZ() + Math.sin(angle) * reach,
                    Math.cos(angle) * outward,
                    speed * (0.7D + random.nextDouble() * 0.6D),
                    Math.sin(angle) * outward);
        }
    }
}
