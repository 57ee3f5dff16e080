/*
 * Wraps LivingEntity.dropAllDeathLoot in LootScaling.begin and LootScaling.end, and replaces
 * getExperienceReward's result with LootScaling's scaled amount. Since begin is given the dying
 * entity and end takes nothing, LootScaling keeps that entity between the two calls.
 */
package ralralia.mixin;

import ralralia.common.LootScaling;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A dying body's drops and experience follow its size, while its death loot drops. */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityLoot {
    /**
     * HEAD runs before any of the method's drops are spawned, so each drop inside the call happens
     * after begin.
     */
    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"))
    private void ralralia$beginDrops(ServerLevel level, DamageSource source, CallbackInfo ci) {
        LootScaling.begin((LivingEntity) (Object) this);
    }

    /**
     * RETURN closes the pair after the last drop, so spawnAtLocation calls made later fall outside
     * it.
     */
    @Inject(method = "dropAllDeathLoot", at = @At("RETURN"))
    private void ralralia$endDrops(ServerLevel level, DamageSource source, CallbackInfo ci) {
        LootScaling.end();
    }

    /**
     * Only the entity and vanilla's amount go to LootScaling; the level and killer are not passed
     * on.
     */
    @Inject(method = "getExperienceReward", at = @At("RETURN"), cancellable = true)
    private void ralralia$scaleExperience(ServerLevel level, Entity killer, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(LootScaling.scaleExperience((LivingEntity) (Object) this, cir.getReturnValueI()));
    }
}
