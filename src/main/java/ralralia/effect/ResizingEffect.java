package ralralia.effect;

import ralralia.access.IRalraliaEntityInternal;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * An effect that multiplies the size while it lasts. The entity's potion multiplier is the product
 * of its resizing effects, kept raw; the config's limits bound the size it gives.
 */
public class ResizingEffect extends MobEffect {
    /** The multiplier of level I. */
    private final float base;

    public ResizingEffect(MobEffectCategory category, int color, float base) {
        super(category, color);
        this.base = base;
    }

    /** Level I multiplies by the base, each level after it by the base squared: 2, then 8. */
    public float multiplier(int amplifier) {
        return (float) Math.pow(base, 2 * amplifier + 1);
    }

    @Override
    public void onEffectStarted(LivingEntity entity, int amplifier) {
        if (!entity.level().isClientSide()) refreshPotionMultiplier(entity, null);
    }

    /** The product of the entity's resizing effects, leaving out {@code except} when it is given. */
    public static float combinedMultiplier(LivingEntity entity, MobEffectInstance except) {
        float multiplier = 1.0F;
        for (MobEffectInstance instance : entity.getActiveEffects()) {
            if (instance != except && instance.getEffect().value() instanceof ResizingEffect effect) {
                multiplier *= effect.multiplier(instance.getAmplifier());
            }
        }
        return multiplier;
    }

    /** Sets the potion multiplier from the current effects, and fits the body to it. */
    public static void refreshPotionMultiplier(LivingEntity entity, MobEffectInstance except) {
        IRalraliaEntityInternal internal = (IRalraliaEntityInternal) entity;
        internal.ralralia$setSizePotionMultiplier(combinedMultiplier(entity, except));
        internal.ralralia$applySize();
    }
}
