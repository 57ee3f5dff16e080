/*
 * At the end of every living entity's aiStep, its appetite is ticked, and non-players that carry
 * anything then place their passengers. Running at RETURN means this happens after the vanilla
 * step has finished for that tick.
 */
package ralralia.mixin;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.common.Appetite;
import ralralia.common.ShoulderHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityCarry {

    @Inject(method = "aiStep", at = @At("RETURN"))
    private void ralralia$chewAndCarry(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Appetite is ticked for every living entity, including players and entities that carry
        // nothing.
        Appetite.tick(self);
        // Players are excluded here; only non-player carriers with at least one carry get their
        // passengers positioned.
        if (!(self instanceof Player) && ((IRalraliaShoulderInternal) self).ralralia$hasAnyCarry()) {
            ShoulderHelper.positionPassengers(self);
        }
    }
}
