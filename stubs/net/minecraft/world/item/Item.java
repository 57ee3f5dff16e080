// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final String descriptionId;

    private FoodProperties food;

    public Item(String descriptionId, FoodProperties food) {
        this(descriptionId);
        this.food = food;
    }

    public FoodProperties getFoodProperties() {
        return food;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return food != null ? UseAnim.EAT : UseAnim.NONE;
    }

    /** Ticks a use lasts: 32 for food (16 for fast food), none for anything else. */
    public int getUseDuration(ItemStack stack) {
        return food == null ? 0 : food.isFastFood() ? 16 : 32;
    }

    /** Each tick of a use. */
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int timeLeft) {
    }

    /** A use let go early. */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
    }

    /** A use run to its end: food is eaten. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        return food != null && user instanceof Player player ? player.eat(level, stack, food) : stack;
    }

    public Item(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    /** What a tooltip is built for; nothing is looked up here. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
