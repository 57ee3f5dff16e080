package ralralia.common;

import ralralia.api.IResizeableEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Scales what a mob drops by how big it was when it died.
 *
 * <p>The count of every drop and the experience are multiplied by {@link #factor}, so a shrunk mob
 * gives proportionally less and an enlarged one more. Players, armour stands and the bosses are
 * left alone, and a mob that was eaten drops nothing at all.
 */
public final class LootScaling {

    private LootScaling() {}

    /**
     * The mob being killed right now, set between {@link #begin} and {@link #end}, so that drops
     * spawned by this mob can be told apart from anything else.
     */
    private static final ThreadLocal<LivingEntity> DYING = new ThreadLocal<>();

    /** Open a death-loot scope for a dying living entity. */
    public static void begin(LivingEntity entity) {
        // An eaten mob opens the scope even when scaling is off or the mob is exempt, so its drops
        // are still removed.
        if (applies(entity) || Appetite.isEaten(entity)) DYING.set(entity);
    }

    /** Close the scope opened by {@link #begin}. */
    public static void end() {
        // Drops are only scaled on the thread that opened the scope.
        DYING.remove();
    }

    private static boolean applies(LivingEntity entity) {
        return RalraliaConfig.INSTANCE.general.lootScaling
                && !(entity instanceof Player)
                && !(entity instanceof ArmorStand)
                && !(entity instanceof EnderDragon)
                && !(entity instanceof WitherBoss)
                && !(entity instanceof Warden);
    }

    /**
     * The multiplier for a mob of this size: the size itself below normal size, and
     * {@code size^0.6}, capped at 4, above it.
     *
     * <p>Sizes that are not positive, NaN included, are treated as normal size.
     */
    public static double factor(float size) {
        if (!(size > 0)) return 1.0;
        // For example, size 0.5 gives 0.5, size 2 gives about 1.52, size 10 gives about 3.98, and
        // size 11 is capped at 4.
        return size < 1.0F ? size : Math.min(4.0, Math.pow(size, 0.6));
    }

    /**
     * Scale one of the dying mob's drops; stacks spawned by anything else pass through untouched.
     */
    public static ItemStack scaleDrop(Entity spawner, ItemStack stack) {
        LivingEntity dying = DYING.get();
        // A plain identity check: only drops whose spawner is the dying mob itself are scaled.
        if (dying == null || dying != spawner || stack.isEmpty()) return stack;
        // Eaten: swallowed whole, pays out nothing.
        if (Appetite.isEaten(dying)) return ItemStack.EMPTY;

        double factor = factor(((IResizeableEntity) dying).getSizeMultiplier());
        // A factor of exactly 1 skips rounding and returns the original stack.
        if (factor == 1.0) return stack;

        // Stochastic, not truncated: otherwise a single item scaled below one would always round
        // down to nothing.
        int count = Math.min(stack.getMaxStackSize(),
                SizeScaling.stochasticRound(stack.getCount() * factor, dying.getRandom()));
        // The count is first capped at the max stack size, so 40 arrows at factor 4 gives 64. An
        // unchanged count returns the original stack.
        if (count == stack.getCount()) return stack;
        if (count <= 0) return ItemStack.EMPTY;

        // Scaled on a copy, so the incoming stack is left as it was.
        ItemStack scaled = stack.copy();
        scaled.setCount(count);
        return scaled;
    }

    /** Scale an experience award by the mob's size factor and stochastically round it. */
    public static int scaleExperience(LivingEntity dying, int amount) {
        // A swallowed mob leaves no experience.
        if (amount > 0 && Appetite.isEaten(dying)) return 0;
        // The eaten check above comes first, so an eaten mob gives nothing even where applies() is
        // false.
        if (amount <= 0 || !applies(dying)) return amount;
        double factor = factor(((IResizeableEntity) dying).getSizeMultiplier());
        if (factor == 1.0) return amount;
        // For example, 5 experience at factor 0.5 is 2.5, which gives 2 or 3 with equal odds.
        return SizeScaling.stochasticRound(amount * factor, dying.getRandom());
    }
}
