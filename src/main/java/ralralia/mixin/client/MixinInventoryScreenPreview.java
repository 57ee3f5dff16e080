/*
 * Wraps each call of InventoryScreen's static renderEntityInInventory in VisualSize.beginPreview
 * and VisualSize.endPreview, so the entity drawn in between is marked as the inventory preview.
 */
package ralralia.mixin.client;

import ralralia.client.VisualSize;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks the inventory entity preview for {@link VisualSize} for the duration of
 * {@code renderEntityInInventory}.
 */
@Mixin(InventoryScreen.class)
public abstract class MixinInventoryScreenPreview {

    /**
     * With require set to zero, Mixin skips this injection instead of failing when the target
     * method is not found.
     */
    @Inject(method = "renderEntityInInventory", at = @At("HEAD"), require = 0)
    private static void ralralia$previewBegin(GuiGraphicsExtractor g, int x, int y, int scale, Quaternionf rot,
                                               Quaternionf head, LivingEntity entity, CallbackInfo ci) {
        // Runs at HEAD, before any of the entity rendering in the target method.
        VisualSize.beginPreview();
    }

    @Inject(method = "renderEntityInInventory", at = @At("RETURN"), require = 0)
    private static void ralralia$previewEnd(GuiGraphicsExtractor g, int x, int y, int scale, Quaternionf rot,
                                             Quaternionf head, LivingEntity entity, CallbackInfo ci) {
        // RETURN injects before each normal return, pairing this call with the begin call above.
        VisualSize.endPreview();
    }
}
