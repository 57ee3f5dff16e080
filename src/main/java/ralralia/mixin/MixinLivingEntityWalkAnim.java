package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Walk-animation normalization. The distance passed to {@code updateWalkAnimation}
 * is divided by the size movement multiplier for resized entities, so the limb
 * swing does not speed up or slow down with size.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityWalkAnim {

    @ModifyVariable(method = "updateWalkAnimation", at = @At("HEAD"), argsOnly = true)
    private float ralralia$normalizeDistance(float distance) {
        IResizeableEntity sized = (IResizeableEntity) this;
        float m = sized.getSizeMultiplier();
        // Compares the size multiplier, not the movement one, so a size-1 entity is untouched even
        // if its movement multiplier differs.
        if (m == 1f) return distance;
        float mov = sized.getSizeMovementMultiplier();
        // Example: mov 0.25 turns a distance of 0.05 into 0.2, a normal stride. A non-positive
        // multiplier leaves the distance as is.
        return mov > 0f ? distance / mov : distance;
    }
}
