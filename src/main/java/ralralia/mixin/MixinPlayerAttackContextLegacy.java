/*
 * Surrounds Player.attack with an AttackContext entry for the attacking player, pushed at the head
 * and popped at each return.
 */
package ralralia.mixin;

import ralralia.common.AttackContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@link AttackContext} wrapping every {@code Player.attack}.
 */
@Mixin(Player.class)
public abstract class MixinPlayerAttackContextLegacy {

    @Inject(method = "attack", at = @At("HEAD"))
    private void ralralia$pushAttack(Entity target, CallbackInfo ci) {
        // Unlike the mob hook, the target is not recorded: push and pop both get null.
        AttackContext.push((Entity) (Object) this, null);
    }

    @Inject(method = "attack", at = @At("RETURN"))
    private void ralralia$popAttack(Entity target, CallbackInfo ci) {
        AttackContext.pop(null);
    }
}
