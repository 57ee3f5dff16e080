package ralralia.mixin;

import ralralia.api.IResizeableLiving;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 筏行状态：水平移动够快时在客户端生成水花粒子；贴近水面时把实体固定在水面上。
 *
 * <p>注入在 aiStep 末尾，两端都执行。</p>
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityRaft {

    @Shadow protected boolean f_20899_; // jumping

    @Inject(method = "aiStep", at = @At("RETURN"))
    private void ralralia$applyRaft(CallbackInfo ci) {
        LivingEntity self = (LivingEntity)(Object) this;
        IResizeableLiving sized = (IResizeableLiving)(Object) this;
        if (!sized.isRafting()) return;

        float s = sized.getSizeMultiplier();
        Vec3 motion = self.m_20184_();
        double speed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);

        // 移动时在两侧与身后扬起水花，数量随速度与体型增长
        if (speed > 0.15 * s && self.m_9236_().m_5776_()) {
            // Yaw is converted to radians. Sin and cos are pre-scaled by size, so particle offsets
            // grow with the body.
            double yaw = self.m_146908_() * Math.PI / 180.0;
            double sinYaw = Math.sin(yaw) * s;
            double cosYaw = Math.cos(yaw) * s;
            // For example, speed 0.3 at size 2 gives (int) 37 = 37 particles per tick.
            int count = (int)(1.0 + speed * 60 * s);
            RandomSource rnd = self.m_217043_();
            for (int i = 0; i < count; i++) {
                // side is uniform in [-1, 1), and back is either +0.7 × s or -0.7 × s.
                double side = rnd.m_188501_() * 2.0F - 1.0F;
                double back = (rnd.m_188503_(2) * 2 - 1) * 0.7 * s;
                double pwx, pwz;
                // Each particle picks one of two placements at random.
                if (rnd.m_188499_()) {
                    pwx = self.m_20185_() - cosYaw * side * 0.8 + sinYaw * back;
                    pwz = self.m_20189_() - sinYaw * side * 0.8 - cosYaw * back;
                } else {
                    pwx = self.m_20185_() + cosYaw + sinYaw * side * 0.7;
                    pwz = self.m_20189_() + sinYaw - cosYaw * side * 0.7;
                }
                self.m_9236_().m_7106_(ParticleTypes.f_123769_, pwx, self.m_20186_() - 0.125 * s, pwz,
                        motion.f_82479_, motion.f_82480_, motion.f_82481_);
            }
        }

        // ---- 跟水面 ----
        // 处在水面附近的表面带内时，把实体钉在水面上；起跳、上浮或沉得太深都交还给原版。
        double surface = ralralia$findWaterSurfaceY(self);
        // NaN means no water top lies within four blocks of the feet, so nothing is pinned.
        if (Double.isNaN(surface)) return;

        double by = self.m_20186_();
        if (f_20899_) return;                                        // 正在起跳
        if (motion.f_82480_ > 0.05) return;                          // 正在上升
        // The allowed dip widens with falling speed, so a fast drop onto water is still caught.
        // For example, at s = 1 falling at -0.5, the entity may be up to 1.0 below the surface.
        if (by < surface - (0.1 + 0.4 * s + Math.max(0, -motion.f_82480_))) return; // 沉得太深
        // At s = 1, the entity may sit at most 0.1 above the surface.
        if (by > surface + (0.02 + 0.08 * s)) return;                // 高出水面

        // Feet are placed 0.4 × s below the surface and vertical motion is zeroed, so the entity
        // floats at a fixed draft.
        self.m_6034_(self.m_20185_(), surface - 0.4 * s, self.m_20189_());
        self.m_20334_(motion.f_82479_, 0.0, motion.f_82481_);
        self.f_19789_ = 0.0f;
    }

    /**
     * 在实体所在列上下各 4 格内自上而下查找水面高度（上方不再是水的最高水格顶面）；找不到返回 NaN。
     */
    private static double ralralia$findWaterSurfaceY(LivingEntity self) {
        Level level = self.m_9236_();
        int x = Mth.m_14107_(self.m_20185_());
        int z = Mth.m_14107_(self.m_20189_());
        // Nine levels are checked top down, so the first match is the highest water top in range.
        int startY = Mth.m_14107_(self.m_20186_()) + 4;
        int endY = Mth.m_14107_(self.m_20186_()) - 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = startY; y >= endY; y--) {
            pos.m_122178_(x, y, z);
            FluidState fluid = level.m_6425_(pos);
            if (fluid.m_205070_(FluidTags.f_13131_)) {
                pos.m_122178_(x, y + 1, z);
                FluidState above = level.m_6425_(pos);
                if (!above.m_205070_(FluidTags.f_13131_)) {
                    // The surface height is the block's y plus fluid.m_76182_() of that water
                    // block.
                    return y + fluid.m_76182_();
                }
            }
        }
        return Double.NaN;
    }

}
