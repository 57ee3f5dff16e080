package ralralia.mixin;

import ralralia.api.IResizeableEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.TripWireBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Tiny bodies slip through a tripwire without tripping it, as they pass over pressure plates. */
@Mixin(TripWireBlock.class)
public abstract class MixinTripWireTinyIgnore {
    @Redirect(method = "checkPressed", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;isIgnoringBlockTriggers()Z"))
    private boolean ralralia$tinySlipsThrough(Entity entity) {
        return entity.isIgnoringBlockTriggers() || ((IResizeableEntity) entity).isTiny();
    }
}
