// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    public MobEffect(MobEffectCategory category, int color) {
    }

    /** Called when an instance of the effect is added to an entity. */
    public void onEffectStarted(LivingEntity entity, int amplifier) {
    }
}
