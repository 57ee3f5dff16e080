package ralralia.mixin.client;

import ralralia.api.IResizeableEntity;
import ralralia.client.ClientShowcaseFilm;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Tiny entities cull on their unscaled bounding box size instead of the
// shrunken one, so they stay visible as far as a normal-sized entity would.
@Mixin(Entity.class)
public abstract class MixinEntityRenderDistance {

    @Inject(method = "shouldRenderAtSqrDistance", at = @At("HEAD"), cancellable = true, require = 0)
    private void ralralia$tinyStayVisible(final double distance, final CallbackInfoReturnable<Boolean> cir) {
        final float multiplier = ((IResizeableEntity) (Object) this).getSizeMultiplier();
        // !(multiplier > 0) also rejects zero and NaN before the division below. Full-size and
        // larger entities keep vanilla's test, and so does everything while vanillaCulling is set.
        if (!(multiplier > 0.0F) || multiplier >= 1.0F || ClientShowcaseFilm.vanillaCulling) {
            return;
        }
        // Example: a 0.15 box at multiplier 0.25 culls like a 0.6 box.
        double size = ((Entity) (Object) this).getBoundingBox().getSize() / multiplier;
        if (Double.isNaN(size)) {
            size = 1.0D;
        }
        size *= 64.0D * Entity.getViewScale();
        // distance is already squared, so it is compared against size squared. For example, size
        // 0.6 at view scale 1 gives 38.4 blocks.
        cir.setReturnValue(distance < size * size);
    }
}
