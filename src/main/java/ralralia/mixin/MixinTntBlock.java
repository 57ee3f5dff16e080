/*
 * Lets a huge player prime TNT with an empty or unrelated hand. The use hook bails out for players
 * who are not huge, when the hand used or either hand holds an igniter, pointy item or block item,
 * or when the player sneaks. Otherwise the server calls TntBlock's explode with the player as
 * source and removes the block. Both sides then report success, so vanilla use is skipped.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaEnvoy;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A huge player using TNT without a fitting item in either hand primes it
 * by hand, unless sneaking.
 */
@Mixin(TntBlock.class)
public abstract class MixinTntBlock {

    /**
     * Calls resolve to TntBlock's own private explode; this body is only a placeholder.
     */
    @Shadow private static void explode(Level level, BlockPos pos, LivingEntity source) {
        throw new AssertionError();
    }

    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void ralralia$hugeBareHandPrime(BlockState state, Level level, BlockPos pos, Player player,
                                            InteractionHand hand, BlockHitResult hit,
                                            CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack stack = player.getItemInHand(hand);
        if (!((IResizeableEntity) player).isHuge()) return;
        // All three stacks are checked, so an igniter in the other hand still gets vanilla
        // handling.
        if (ralralia$spokenFor(stack)
                || ralralia$spokenFor(player.getMainHandItem())
                || ralralia$spokenFor(player.getOffhandItem())) return;
        if (player.isShiftKeyDown()) return;

        // Only the server changes the world; the client just returns success.
        if (!level.isClientSide()) {
            explode(level, pos, player);
            level.removeBlock(pos, false);
        }
        cir.setReturnValue(InteractionResult.SUCCESS);
    }

    /** Whether the stack has a use of its own here, so the bare-hand prime stays out of its way. */
    private static boolean ralralia$spokenFor(ItemStack stack) {
        // Any BlockItem also counts, so a held block keeps its vanilla use.
        return stack.is(Items.FLINT_AND_STEEL)
            || stack.is(Items.FIRE_CHARGE)
            || RalraliaEnvoy.isItemPointy(stack)
            || stack.getItem() instanceof BlockItem;
    }
}
