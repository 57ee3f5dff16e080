package ralralia.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import ralralia.client.VisualSize;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The item in the first-person hand is drawn at {@link VisualSize#heldItemScale} of the player's drawn
 * size: a tiny player's tools look big in their hand, a giant's small.
 */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class MixinFirstPersonHeldItem {

    /** Scaled where the item is drawn, about the hand, so the item keeps its place on screen. */
    @Inject(method = "renderArmWithItem",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/FirstPersonHandsAndItemsRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V"),
            require = 0)
    private void ralralia$itemAtSize(AbstractClientPlayer player, float partialTick, InteractionHand hand, ItemStack stack,
                                     PoseStack pose, SubmitNodeCollector collector, int light, CallbackInfo ci) {
        float s = VisualSize.heldItemScale(VisualSize.of(player, partialTick));
        if (s != 1.0F) pose.scale(s, s, s);
    }
}
