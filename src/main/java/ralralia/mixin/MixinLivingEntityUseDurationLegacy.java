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

    @Shadow protected int f_20936_;

    @Shadow public abstract ItemStack m_21211_();

    @Shadow public abstract int m_21212_();

    @Inject(method = "startUsingItem", at = @At("TAIL"))
    private void ralralia$scaleEating(InteractionHand hand, CallbackInfo ci) {
        ItemStack stack = this.m_21211_();
        // Only a positive counter on a non-empty stack is rescaled.
        if (stack.m_41619_() || this.f_20936_ <= 0) return;
        UseAnim anim = stack.m_41780_();
        if (anim != UseAnim.EAT && anim != UseAnim.DRINK) return;
        float size = ((IResizeableEntity) this).getSizeMultiplier();
        // At size 1 the vanilla duration stands.
        if (size == 1.0f) return;
        this.f_20936_ = SizeScaling.scaledTicks(this.f_20936_, size);
    }

    /**
     * Eating and drinking effects measured against the scaled use duration,
     * played every fourth tick once the use is under way.
     */
    @Inject(method = "shouldTriggerItemUseEffects", at = @At("HEAD"), cancellable = true)
    private void ralralia$scaleEatingEffects(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = this.m_21211_();
        UseAnim anim = stack.m_41780_();
        if (anim != UseAnim.EAT && anim != UseAnim.DRINK) return;
        float size = ((IResizeableEntity) this).getSizeMultiplier();
        if (size == 1.0f) return;

        // The same scaling as at start of use, so total matches the counter that was set.
        int total = SizeScaling.scaledTicks(stack.m_41779_(), size);
        int remaining = this.m_21212_();
        FoodProperties food = stack.m_41720_().m_41473_();
        boolean fast = food != null && food.m_38748_();
        // Effects wait until 7/32 of the use has passed. With total 32, (int)(32 * 0.21875) = 7,
        // so they start once remaining is 25 or less.
        boolean started = remaining <= total - (int) (total * 0.21875f);
        // Fast food skips the wait; both still play only when remaining is a multiple of 4.
        cir.setReturnValue((fast || started) && remaining % 4 == 0);
    }
}
