package ralralia.mixin;

import ralralia.common.GiantExtents;

import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Entity searches by box look in the sections near the box; a giant whose feet lie further down
 * than vanilla bodies reach is still looked at, so a box at its head finds it.
 */
@Mixin(LevelEntityGetter.class)
public abstract class MixinLevelEntityGetterGiants {
    @ModifyArg(method = "get(Lnet/minecraft/world/phys/AABB;Ljava/util/function/Consumer;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/entity/LevelEntityGetter;sections(Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private AABB ralralia$widenForGiants(AABB box) {
        return GiantExtents.widen(box);
    }
}
