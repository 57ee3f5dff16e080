package ralralia.common;

import ralralia.access.IRalraliaEntityInternal;
import ralralia.api.IResizeableEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * With {@code general.enableDyeResizing} on, using a cyan dye or a red mushroom halves the user's
 * item multiplier and a purple dye or a brown mushroom doubles it, one item a use. A use that the
 * size limits leave without effect takes nothing.
 */
public final class DyeResizing {
    private DyeResizing() {
    }

    public static InteractionResult use(Player player, InteractionHand hand) {
        if (!RalraliaConfig.INSTANCE.general.enableDyeResizing || player.level().isClientSide()) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        float factor;
        if (stack.is(Items.CYAN_DYE) || stack.is(Items.RED_MUSHROOM)) factor = 0.5F;
        else if (stack.is(Items.PURPLE_DYE) || stack.is(Items.BROWN_MUSHROOM)) factor = 2.0F;
        else return InteractionResult.PASS;

        IRalraliaEntityInternal internal = (IRalraliaEntityInternal) player;
        float before = ((IResizeableEntity) player).getSizeMultiplier();
        float item = internal.ralralia$getSizeItemMultiplier();
        internal.ralralia$setSizeItemMultiplier(item * factor);
        if (((IResizeableEntity) player).getSizeMultiplier() == before) {
            internal.ralralia$setSizeItemMultiplier(item);
            return InteractionResult.FAIL;
        }
        internal.ralralia$applySize();
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
