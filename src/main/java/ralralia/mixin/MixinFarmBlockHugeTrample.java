package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A huge body's landing tramples farmland every time, where vanilla leaves it to a chance of the
 * fall distance less half a block. Vanilla's other rules stand: only on the server, only living
 * bodies, and mobs only while mob griefing is on.
 */
@Mixin(FarmBlock.class)
public abstract class MixinFarmBlockHugeTrample {
    @Redirect(method = "fallOn", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/RandomSource;nextFloat()F"))
    private float ralralia$hugeAlwaysTramples(RandomSource random, Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        return ((IResizeableEntity) entity).isHuge() ? 0.0F : random.nextFloat();
    }
}
