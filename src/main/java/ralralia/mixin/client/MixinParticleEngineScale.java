package ralralia.mixin.client;

import ralralia.client.ParticleScale;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Sizes each particle as it is made, by the sizing context open at that moment ({@link ParticleScale}). */
@Mixin(ParticleEngine.class)
public abstract class MixinParticleEngineScale {

    @Inject(method = "createParticle", at = @At("RETURN"), require = 0)
    private void ralralia$sizeByOwner(ParticleOptions options, double x, double y, double z,
                                      double xd, double yd, double zd, CallbackInfoReturnable<Particle> cir) {
        // A null particle (a type that makes none) is ignored by apply.
        ParticleScale.apply(cir.getReturnValue());
    }
}
