/*
 * Runs after every aiStep on both sides for rafting entities. On the client, horizontal speed
 * above 0.15 × size spawns splash particles around the body, more the faster and bigger it is.
 * Then the water surface in the entity's column is found. If the entity is not jumping or rising
 * and its y lies in a band around that surface, it is placed at surface − 0.4 × size, with
 * vertical speed and fall distance zeroed.
 */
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

    /**
     * A jumping entity is released from the surface lock.
     */
    @Shadow protected boolean jumping; // jumping

    @Inject(method = "aiStep", at = @At("RETURN"))
    private void ralralia$applyRaft(CallbackInfo ci) {
        LivingEntity self = (LivingEntity)(Object) this;
        IResizeableLiving sized = (IResizeableLiving)(Object) this;
        if (!sized.isRafting()) return;

        float s = sized.getSizeMultiplier();
        Vec3 motion = self.getDeltaMovement();
        double speed = Math.sqrt(motion.x * motion.x + motion.z * motion.z);

        // 移动时在两侧与身后扬起水花，数量随速度与体型增长
        if (speed > 0.15 * s && self.level().isClientSide()) {
            double yaw = self.getYRot() * Math.PI / 180.0;
            double sinYaw = Math.sin(yaw) * s;
            double cosYaw = Math.cos(yaw) * s;
            // E.g. speed 0.3 at size 2 gives 1 + 36 = 37 particles per tick.
            int count = (int)(1.0 + speed * 60 * s);
            RandomSource rnd = self.getRandom();
            for (int i = 0; i < count; i++) {
                double side = rnd.nextFloat() * 2.0F - 1.0F;
                // side is uniform in [-1, 1); back is ±0.7 × size with equal chance.
                double back = (rnd.nextInt(2) * 2 - 1) * 0.7 * s;
                double pwx, pwz;
                // A coin toss picks one of two placements, both size-scaled through sinYaw and
                // cosYaw; each particle carries the entity's current velocity.
                if (rnd.nextBoolean()) {
                    pwx = self.getX() - cosYaw * side * 0.8 + sinYaw * back;
                    pwz = self.getZ() - sinYaw * side * 0.8 - cosYaw * back;
                } else {
                    pwx = self.getX() + cosYaw + sinYaw * side * 0.7;
                    pwz = self.getZ() + sinYaw - cosYaw * side * 0.7;
                }
                self.level().addParticle(ParticleTypes.SPLASH, pwx, self.getY() - 0.125 * s, pwz,
                        motion.x, motion.y, motion.z);
            }
        }

        // ---- 跟水面 ----
        // 处在水面附近的表面带内时，把实体钉在水面上；起跳、上浮或沉得太深都交还给原版。
        double surface = ralralia$findWaterSurfaceY(self);
        if (Double.isNaN(surface)) return;

        double by = self.getY();
        if (jumping) return;                                        // 正在起跳
        if (motion.y > 0.05) return;                          // 正在上升
        // The lower bound widens with size and with downward speed: size 1 falling at 0.2 gives
        // surface − 0.7, so a fast drop can still be caught.
        if (by < surface - (0.1 + 0.4 * s + Math.max(0, -motion.y))) return; // 沉得太深
        // At size 1 the entity may sit up to 0.1 above the surface.
        if (by > surface + (0.02 + 0.08 * s)) return;                // 高出水面

        // The pinned height surface − 0.4 × size lies inside the band above, so the next tick
        // keeps it pinned.
        self.setPos(self.getX(), surface - 0.4 * s, self.getZ());
        self.setDeltaMovement(motion.x, 0.0, motion.z);
        // Zero fall distance keeps fall damage from building up while the entity rides the
        // surface.
        self.fallDistance = 0.0f;
    }

    /**
     * 在实体所在列上下各 4 格内自上而下查找水面高度（上方不再是水的最高水格顶面）；找不到返回 NaN。
     */
    private static double ralralia$findWaterSurfaceY(LivingEntity self) {
        Level level = self.level();
        int x = Mth.floor(self.getX());
        int z = Mth.floor(self.getZ());
        // Searches 9 blocks, from 4 above to 4 below the floored y.
        int startY = Mth.floor(self.getY()) + 4;
        int endY = Mth.floor(self.getY()) - 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = startY; y >= endY; y--) {
            pos.set(x, y, z);
            FluidState fluid = level.getFluidState(pos);
            // Top-down order returns the highest water block in range whose block above is not
            // water; e.g. water at 62 under air at 63 returns 62 plus that block's own height.
            if (fluid.is(FluidTags.WATER)) {
                pos.set(x, y + 1, z);
                FluidState above = level.getFluidState(pos);
                if (!above.is(FluidTags.WATER)) {
                    // The surface height is the block's y plus fluid.getOwnHeight() of that water
                    // block.
                    return y + fluid.getOwnHeight();
                }
            }
        }
        // NaN makes the caller skip the surface lock.
        return Double.NaN;
    }

}
