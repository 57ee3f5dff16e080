/*
 * Stretches or shortens eating and drinking by the entity's size multiplier, and retimes the
 * eating effects to the new length. The start hook rescales the remaining use ticks once, right
 * after vanilla sets them. The effects hook recomputes the same scaled total from the stack's
 * duration, so both agree. Other use animations, and a multiplier of exactly 1, keep vanilla
 * timing.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeScaling;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the time taken to eat and drink by the entity's size.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityUseDurationLegacy {

    @Shadow protected int useItemRemaining;

    @Shadow public abstract ItemStack getUseItem();

    @Shadow public abstract int getUseItemRemainingTicks();

    @Inject(method = "startUsingItem", at = @At("TAIL"))
    private void ralralia$scaleEating(InteractionHand hand, CallbackInfo ci) {
        ItemStack stack = this.getUseItem();
        if (stack.isEmpty() || this.useItemRemaining <= 0) return;
        UseAnim anim = stack.getUseAnimation();
        if (anim != UseAnim.EAT && anim != UseAnim.DRINK) return;
        float size = ((IResizeableEntity) this).getSizeMultiplier();
        if (size == 1.0f) return;
        // Applied once per use, at the tail, so it acts on the count vanilla has just set.
        this.useItemRemaining = SizeScaling.scaledTicks(this.useItemRemaining, size);
    }

    /**
     * Eating and drinking effects measured against the scaled use duration,
     * played every fourth tick once the use is under way.
     */
    @Inject(method = "shouldTriggerItemUseEffects", at = @At("HEAD"), cancellable = true)
    private void ralralia$scaleEatingEffects(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = this.getUseItem();
        UseAnim anim = stack.getUseAnimation();
        if (anim != UseAnim.EAT && anim != UseAnim.DRINK) return;
        float size = ((IResizeableEntity) this).getSizeMultiplier();
        if (size == 1.0f) return;

        // Recomputed rather than stored, using the same scaledTicks call as the start hook.
        int total = SizeScaling.scaledTicks(stack.getUseDuration(), size);
        int remaining = this.getUseItemRemainingTicks();
        FoodProperties food = stack.getItem().getFoodProperties();
        boolean fast = food != null && food.isFastFood();
        // Effects wait out the first 21.875% of the total. For a total of 32, 32 * 0.21875
        // truncates to 7, so they start once remaining is 25 or less.
        boolean started = remaining <= total - (int) (total * 0.21875f);
        // Fast food skips the wait; either way, effects fire only on ticks where remaining is a
        // multiple of 4.
        cir.setReturnValue((fast || started) && remaining % 4 == 0);
    }
}
