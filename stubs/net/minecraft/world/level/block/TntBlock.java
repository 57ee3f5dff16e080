// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TntBlock extends Block {
    public TntBlock() {
        super(0.0F, false);
    }

    /** Flint and steel or a fire charge primes it; anything else leaves it be. */
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.FLINT_AND_STEEL) && !stack.is(Items.FIRE_CHARGE)) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            explode(level, pos, player);
            level.removeBlock(pos, false);
        }
        return InteractionResult.SUCCESS;
    }

    /** A primed TNT entity takes the block's place; it does not go off here. */
    private static void explode(Level level, BlockPos pos, LivingEntity source) {
        PrimedTnt tnt = EntityTypes.TNT.create(level, EntitySpawnReason.TRIGGERED);
        tnt.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        tnt.setOwner(source);
        level.addFreshEntity(tnt);
    }
}
