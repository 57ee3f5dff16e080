/*
 * Replaces snow's collision shape for any entity whose size multiplier is not 1, choosing a
 * different entry of the layer shape table. Other callers keep the vanilla shapes.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Snow collision by layer height, adjusted for the colliding entity's size. */
@Mixin(SnowLayerBlock.class)
public abstract class MixinSnowLayerBlock {

    /**
     * Indexed by adj - 1 below, capped at the last entry.
     */
    @Shadow @Final private static VoxelShape[] SHAPE_BY_LAYER;

    /**
     * Extra-tiny entities collide with one layer more; huge ones sink through
     * layers in proportion to their size, and through all of them when none
     * are left.
     */
    @Inject(method = "getCollisionShape", at = @At("HEAD"), cancellable = true)
    private void ralralia$resize(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx,
                                 CallbackInfoReturnable<VoxelShape> cir) {
        // Non-entity contexts and a null entity keep the vanilla shape.
        if (!(ctx instanceof EntityCollisionContext ecc)) return;
        Entity entity = ((EntityCollisionContextAccessor) ecc).ralralia$getEntity();
        if (entity == null) return;

        IResizeableEntity sized = (IResizeableEntity) entity;
        float mult = sized.getSizeMultiplier();
        if (mult == 1.0f) return;

        int layers = state.getValue(SnowLayerBlock.LAYERS);
        int adj = layers;
        // Other sizes that are not 1 keep adj equal to layers. For a huge entity, mult 4 takes 5
        // layers off, so 8 layers collide as 3; mult 2.5 gives 3.125, which truncates to 3.
        if (sized.isExtraTiny()) adj = layers + 1;
        else if (sized.isHuge()) adj = layers - (int) Math.min(mult * 1.25f, 16f);

        // Any sink to zero or below, such as mult 20 capped at 16, gives no collision at all. An
        // extra-tiny entity on a full stack is capped at the table's last entry.
        if (adj <= 0) cir.setReturnValue(Shapes.empty());
        else cir.setReturnValue(SHAPE_BY_LAYER[Math.min(adj, SHAPE_BY_LAYER.length) - 1]);
    }
}
