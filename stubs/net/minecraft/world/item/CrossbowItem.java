// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A crossbow: held to charge, loaded once the charge is full when it is let go. */
public class CrossbowItem extends Item {
    private static final Set<ItemStack> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

    public CrossbowItem(String descriptionId) {
        super(descriptionId);
    }

    /** Ticks to a full charge. */
    public static int getChargeDuration(ItemStack stack) {
        return 25;
    }

    public static boolean isCharged(ItemStack stack) {
        return LOADED.contains(stack);
    }

    @Override
    public int getUseDuration(ItemStack stack) {
        return getChargeDuration(stack) + 3;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    /** Let go: loaded when it was held the full charge. */
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        int held = getUseDuration(stack) - timeLeft;
        if (held >= getChargeDuration(stack)) LOADED.add(stack);
    }

    /** Each tick of the charge; its sounds are not kept here. */
    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int timeLeft) {
        float progress = (stack.getUseDuration() - timeLeft) / (float) getChargeDuration(stack);
    }
}
