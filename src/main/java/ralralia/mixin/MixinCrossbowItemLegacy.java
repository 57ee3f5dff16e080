/*
 * Redirects the use-duration reads in the crossbow's release and per-tick loading code so that
 * elapsed use ticks are stretched or shrunk by a size-dependent factor. Both redirects return
 * timeLeft plus the scaled elapsed ticks, so a caller that subtracts timeLeft from the returned
 * duration sees the scaled charge time rather than the real one.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeScaling;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Scales the crossbow charge time by the user's size.
@Mixin(CrossbowItem.class)
public abstract class MixinCrossbowItemLegacy {
    /**
     * The trailing parameters capture releaseUsing's own arguments, giving the redirect access to
     * the user and timeLeft.
     */
    @Redirect(method = "releaseUsing",
            at = @At(value = "INVOKE",target = "Lnet/minecraft/world/item/CrossbowItem;getUseDuration(Lnet/minecraft/world/item/ItemStack;)I"))
    private int ralralia$scaleReleaseCharge(CrossbowItem item, ItemStack stack, ItemStack itemStack, Level level,
            LivingEntity user, int timeLeft) {
        int duration = item.getUseDuration(stack);
        float size = ((IResizeableEntity) user).getSizeMultiplier();
        // Exactly 1 skips the factor, so unresized users get the untouched duration.
        if (size == 1.0F)
            return duration;
        float factor = SizeScaling.chargeFactor(size, CrossbowItem.getChargeDuration(stack));
        // Example: duration 72000, timeLeft 71990 means 10 elapsed ticks; factor 1.5 gives 15,
        // returning 72005, so the caller's difference is 15.
        return timeLeft + Math.round((duration - timeLeft) * factor);
    }

    /**
     * Targets the no-argument ItemStack.getUseDuration, so the stack is the receiver and the
     * charge duration comes from it.
     */
    @Redirect(method = "onUseTick",at = @At(value = "INVOKE",target = "Lnet/minecraft/world/item/ItemStack;getUseDuration()I"))
    private int ralralia$scaleLoadingProgress(ItemStack stack, Level level, LivingEntity user, ItemStack itemStack,
            int timeLeft) {
        int duration = stack.getUseDuration();
        float size = ((IResizeableEntity) user).getSizeMultiplier();
        if (size == 1.0F)
            return duration;
        float factor = SizeScaling.chargeFactor(size, CrossbowItem.getChargeDuration(stack));
        return timeLeft + Math.round((duration - timeLeft) * factor);
    }
}
