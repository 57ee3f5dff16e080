package ralralia.mixin.client;

import ralralia.api.IResizeableEntity;
import ralralia.common.SizeScaling;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Stretches the first-person eat/drink animation to the player's size: the use duration that
 * {@code applyEatTransform} reads is replaced by {@link SizeScaling#scaledTicks} for eat and drink
 * items of a resized player.
 */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class MixinItemInHandRendererEatLegacy {

    @Shadow @Final private Minecraft minecraft;

    @Redirect(method = "applyEatTransform",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;getUseDuration()I"))
    private int ralralia$scaledUseDuration(ItemStack stack) {
        // The original call is still made, so every path that is not scaled returns vanilla's
        // duration.
        int useDuration = stack.getUseDuration();
        LocalPlayer player = minecraft.player;
        // No local player: vanilla duration.
        if (player == null) return useDuration;
        UseAnim anim = stack.getUseAnimation();
        // Only eat and drink animations are stretched. Other use animations read the plain
        // duration.
        if (anim != UseAnim.EAT && anim != UseAnim.DRINK) return useDuration;
        float size = ((IResizeableEntity) player).getSizeMultiplier();
        // Size exactly 1 skips scaledTicks, so a normal-size player sees vanilla timing.
        return size == 1f ? useDuration : SizeScaling.scaledTicks(useDuration, size);
    }
}
