/*
 * Changes how pressure plates count entities and reports releases. getEntityCount is replaced
 * outright with a count that leaves out tiny entities, so they never hold a plate down. After each
 * checkPressed, a plate whose signal went from positive to zero is passed to
 * TinyBlocks.plateReleased.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.TinyBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tiny entities are not counted when a pressure plate checks what stands on
 * it, and a plate that releases is reported to {@link TinyBlocks}.
 */
@Mixin(BasePressurePlateBlock.class)
public abstract class MixinPressurePlateTinyIgnore {

    @Shadow protected abstract int getSignalForState(BlockState state);

    @Inject(method = "checkPressed", at = @At("TAIL"))
    private void ralralia$springTinies(Entity entity, Level level, BlockPos pos,
                                       BlockState state, int oldSignal, CallbackInfo ci) {
        // Reads the state back from the level, since checkPressed may have just changed it. A
        // plate that was already off, or that still gives a signal, is skipped.
        if (oldSignal <= 0 || getSignalForState(level.getBlockState(pos)) != 0) return;
        TinyBlocks.plateReleased(level, pos, (BasePressurePlateBlock) (Object) this);
    }

    @Inject(method = "getEntityCount", at = @At("HEAD"), cancellable = true)
    private static void ralralia$skipTinies(Level level, AABB aabb, Class<? extends Entity> clazz,
                                            CallbackInfoReturnable<Integer> cir) {
        // Spectators and entities ignoring block triggers are left out along with tiny ones.
        List<? extends Entity> list = level.getEntitiesOfClass(clazz, aabb,
                e -> !e.isSpectator() && !e.isIgnoringBlockTriggers() && !((IResizeableEntity) e).isTiny());
        // Always cancels, so vanilla's own count never runs.
        cir.setReturnValue(list.size());
    }
}
