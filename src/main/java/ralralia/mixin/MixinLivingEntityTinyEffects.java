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

    @Shadow protected abstract int m_7302_(int air);

    @Inject(method = "aiStep", at = @At("RETURN"))
    private void ralralia$tinyEffects(CallbackInfo ci) {
        LivingEntity self = (LivingEntity)(Object) this;
        IResizeableEntity sized = (IResizeableEntity) self;
        float s = sized.getSizeMultiplier();
        // The negated form also rejects NaN and zero.
        if (!(s > 0f && s < 1f)) return;   // 只处理比常规小的体型

        // 终端速度按体型缩放；水中、岩浆中、攀爬和鞘翅飞行时不处理
        Vec3 motion = self.m_20184_();
        // For example, size 0.25 gives a limit of 0.98 blocks per tick.
        double limit = RALRALIA$VANILLA_TERMINAL * s;
        // Nothing changes unless the entity is falling faster than the scaled limit.
        if (motion.f_82480_ < -limit
                && !self.m_20069_() && !self.m_20077_()
                && !self.m_6147_() && !self.m_21255_()) {
            self.m_20334_(motion.f_82479_, Mth.m_14139_(0.3, motion.f_82480_, -limit), motion.f_82481_);
        }

        // 以下只对 tiny 体型生效
        if (!sized.isTiny()) return;

        // 上升气流（滑翔时不叠加）
        if (!((IResizeableLiving) self).isGliding()) {
            double rising = RalraliaEnvoy.getRisingUpdraft(self);
            if (rising > 0.0) {
                motion = self.m_20184_();
                self.m_20334_(motion.f_82479_, motion.f_82480_ + rising, motion.f_82481_);
            }
        }

        // 极小体型淋雨时消耗氧气，耗尽则受雨水伤害（仅服务端）
        if (sized.isExtraTiny() && !self.m_9236_().m_5776_()
                && RalraliaEnvoy.tinyCaughtInRain(self) && RalraliaEnvoy.rainCanDrown(self)) {
            int air = self.m_20146_();
            // Loss per tick is 4 plus the difference air - m_7302_(air).
            air -= 4 + (air - this.m_7302_(air));
            // Once air reaches -20 it resets to 0 with 2 damage, so damage repeats each time
            // another 20 is used up.
            if (air <= -20) {
                air = 0;
                self.m_6469_(RalraliaDamageTypes.rain(self.m_9236_()), 2.0F);
            }
            self.m_20301_(air);
        }

        // 粘性表面上水平速度减半
        if (RalraliaEnvoy.alongStickySurface(self)) {
            motion = self.m_20184_();
            // Applied every tick, so horizontal speed keeps halving while the entity stays along
            // the surface.
            self.m_20334_(motion.f_82479_ * 0.5, motion.f_82480_, motion.f_82481_ * 0.5);
        }
    }

}
