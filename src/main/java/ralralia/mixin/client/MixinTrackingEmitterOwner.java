/*
 * Keeps ParticleScale attribution balanced around a tracking emitter's tick: a push at the start
 * and a pop at each return.
 */
package ralralia.mixin.client;

import ralralia.client.ParticleScale;

import net.minecraft.client.particle.TrackingEmitter;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Attributes particles a tracking emitter spawns during its tick to the
// entity it follows.
@Mixin(TrackingEmitter.class)
public abstract class MixinTrackingEmitterOwner {

    @Shadow @Final private Entity entity;

    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void ralralia$ownerBegin(final CallbackInfo ci) {
        // The followed entity stays attributed for the whole tick body, including every particle
        // spawned there.
        ParticleScale.push(this.entity);
    }

    @Inject(method = "tick", at = @At("RETURN"), require = 0)
    private void ralralia$ownerEnd(final CallbackInfo ci) {
        ParticleScale.pop();
    }
}
