package ralralia.mixin;

import ralralia.common.TinyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Plates, buttons, levers and signs that {@link TinyBlocks#solidFor} makes solid for a tiny body
 * collide by their outline, so the tiny stands on them and bumps into them instead of passing
 * through.
 */
@Mixin(BlockBehaviour.class)
public abstract class MixinBlockBehaviourSmallBlocks {
    @Inject(method = "getCollisionShape", at = @At("HEAD"), cancellable = true)
    private void ralralia$solidForTiny(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx,
                                       CallbackInfoReturnable<VoxelShape> cir) {
        // Contexts without an entity keep the vanilla shape.
        if (!(ctx instanceof EntityCollisionContext ecc)) return;
        if (TinyBlocks.solidFor((Block) (Object) this, ((EntityCollisionContextAccessor) ecc).ralralia$getEntity())) {
            cir.setReturnValue(state.getShape(level, pos));
        }
    }
}
