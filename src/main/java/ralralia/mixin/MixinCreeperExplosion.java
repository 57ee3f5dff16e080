package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaConfig;

import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * A sized creeper's blast grows and shrinks with it while {@code creeperExplosionScaling} is on;
 * its damage then skips the attacker's size factor (see {@link MixinLivingEntityDamage}).
 */
@Mixin(Creeper.class)
public abstract class MixinCreeperExplosion {
    @ModifyArg(method = "explodeCreeper", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;explode(Lnet/minecraft/world/entity/Entity;DDDFLnet/minecraft/world/level/Level$ExplosionInteraction;)V"),
            index = 4)
    private float ralralia$scaleRadius(float radius) {
        if (!RalraliaConfig.INSTANCE.general.creeperExplosionScaling) return radius;
        return radius * ((IResizeableEntity) this).getSizeMultiplier();
    }
}
