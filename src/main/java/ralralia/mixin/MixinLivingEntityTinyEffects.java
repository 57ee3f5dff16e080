/*
 * Adjusts entities smaller than size 1 after every aiStep. Outside water, lava, climbing and
 * elytra flight, falling speed is eased toward a size-scaled terminal velocity. Entities that are
 * also tiny gain updraft lift when not gliding and have horizontal speed halved along sticky
 * surfaces. When extra tiny, they also lose air in rain on the server.
 */
package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.api.IResizeableLiving;
import ralralia.common.RalraliaEnvoy;
import ralralia.init.RalraliaDamageTypes;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 小体效果：下坠终端速度按体型缩小、上升气流、雨中窒息、粘性表面减速。
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityTinyEffects {

    /** 原版下坠终端速度（格/tick） */
    private static final double RALRALIA$VANILLA_TERMINAL = 3.92;

    /**
     * Vanilla per-tick air decrement, returning the new air value.
     */
    @Shadow protected abstract int decreaseAirSupply(int air);

    @Inject(method = "aiStep", at = @At("RETURN"))
    private void ralralia$tinyEffects(CallbackInfo ci) {
        LivingEntity self = (LivingEntity)(Object) this;
        IResizeableEntity sized = (IResizeableEntity) self;
        float s = sized.getSizeMultiplier();
        if (!(s > 0f && s < 1f)) return;   // 只处理比常规小的体型

        // 终端速度按体型缩放；水中、岩浆中、攀爬和鞘翅飞行时不处理
        Vec3 motion = self.getDeltaMovement();
        // E.g. size 0.5 gives a limit of 1.96 blocks per tick.
        double limit = RALRALIA$VANILLA_TERMINAL * s;
        if (motion.y < -limit
                && !self.isInWater() && !self.isInLava()
                && !self.onClimbable() && !self.isFallFlying()) {
            // Moves 30% of the way to the limit each tick, so the cap is eased in: -3.0 at limit
            // 1.96 becomes -2.688.
            self.setDeltaMovement(motion.x, Mth.lerp(0.3, motion.y, -limit), motion.z);
        }

        // 以下只对 tiny 体型生效
        if (!sized.isTiny()) return;

        // 上升气流（滑翔时不叠加）
        if (!((IResizeableLiving) self).isGliding()) {
            double rising = RalraliaEnvoy.getRisingUpdraft(self);
            if (rising > 0.0) {
                motion = self.getDeltaMovement();
                self.setDeltaMovement(motion.x, motion.y + rising, motion.z);
            }
        }

        // 极小体型淋雨时消耗氧气，耗尽则受雨水伤害（仅服务端）
        if (sized.isExtraTiny() && !self.level().isClientSide()
                && RalraliaEnvoy.tinyCaughtInRain(self) && RalraliaEnvoy.rainCanDrown(self)) {
            int air = self.getAirSupply();
            // Loss per tick is 4 plus the difference air - decreaseAirSupply(air).
            air -= 4 + (air - this.decreaseAirSupply(air));
            // Once air reaches -20 it resets to 0 with 2 damage, so damage repeats each time the
            // supply runs down again.
            if (air <= -20) {
                air = 0;
                self.hurt(RalraliaDamageTypes.rain(self.level()), 2.0F);
            }
            self.setAirSupply(air);
        }

        // 粘性表面上水平速度减半
        if (RalraliaEnvoy.alongStickySurface(self)) {
            motion = self.getDeltaMovement();
            // Applied every tick, so speed along the surface decays quickly.
            self.setDeltaMovement(motion.x * 0.5, motion.y, motion.z * 0.5);
        }
    }

}
