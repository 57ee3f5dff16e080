package ralralia.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads whether a living entity holds jump, so a tiny rider's jump key can make its mount jump.
 */
@Mixin(LivingEntity.class)
public interface LivingEntityJumpAccessor {
    @Accessor("jumping")
    boolean ralralia$isJumping();
}
