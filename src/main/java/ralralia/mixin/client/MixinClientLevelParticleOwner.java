package ralralia.mixin.client;

import ralralia.client.ParticleScale;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a stack of ticking entities so particles spawned during a tick know their owner.
 */
@Mixin(ClientLevel.class)
public abstract class MixinClientLevelParticleOwner {

    /**
     * Marks the ticking entity as the owner of the particles it spawns.
     */
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), require = 0)
    private void ralralia$ownerBegin(Entity entity, CallbackInfo ci) {
        // a top-level tick starts from an empty owner stack, dropping anything left over
        ParticleScale.reset();
        // Reset first so an unbalanced pop from an earlier tick cannot leak into this owner.
        ParticleScale.push(entity);
    }

    @Inject(method = "tickNonPassenger", at = @At("RETURN"), require = 0)
    private void ralralia$ownerEnd(Entity entity, CallbackInfo ci) {
        // Balances the push at HEAD.
        ParticleScale.pop();
    }

    /**
     * Passengers become the owner while they tick, on top of their vehicle.
     */
    @Inject(method = "tickPassenger", at = @At("HEAD"), require = 0)
    private void ralralia$passengerBegin(Entity vehicle, Entity passenger, CallbackInfo ci) {
        // Pushed on top of the vehicle, so nested passengers stack and unwind in order.
        ParticleScale.push(passenger);
    }

    @Inject(method = "tickPassenger", at = @At("RETURN"), require = 0)
    private void ralralia$passengerEnd(Entity vehicle, Entity passenger, CallbackInfo ci) {
        ParticleScale.pop();
    }
}
