package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.EatContext;
import ralralia.common.SizeScaling;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Food eaten feeds a body by its size: a small one is filled by less, a big one needs more. */
@Mixin(FoodData.class)
public abstract class MixinFoodDataScale {
    @ModifyVariable(method = "eat(IF)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int ralralia$scaleNutrition(int nutrition) {
        Player eater = EatContext.eater();
        if (eater == null) return nutrition;
        return Math.max(1, Math.round(nutrition * SizeScaling.foodFactor(((IResizeableEntity) eater).getSizeMultiplier())));
    }
}
