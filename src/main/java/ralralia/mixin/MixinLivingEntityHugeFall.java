/*
 * Runs at the start of fall-damage handling, only on the server, for huge entities that are not
 * riding. A landing whose felt height (fall distance times damage multiplier) reaches max(3, size)
 * first sets off a shockwave. The shockwave plays a thud, sends a GroundShock payload to tracking
 * clients and the entity, rings dust particles, and pushes much smaller living entities outward.
 * If size griefing is allowed and a player may build, it then crushes soft blocks under the body.
 * The crush scans square rings from the center outward, one layer at a time going down, and stops
 * once the crush budget is used.
 */
package ralralia.mixin;

import ralralia.access.IRalraliaShoulderInternal;
import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaEnvoy;
import ralralia.network.Payloads;
import ralralia.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 巨人落地：落得够重时发出地面震荡，并在允许破坏地形时压碎脚下的软方块。
 *
 * <p>注入在 {@link LivingEntity#causeFallDamage} 开头，不取消原版的坠落伤害结算。只在服务端执行。</p>
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityHugeFall {

    /**
     * Upper bound on blocks destroyed per landing; only successful destroyBlock calls count toward
     * it, so skipped or failed cells do not use it up.
     */
    private static final int RALRALIA$CRUSH_BUDGET = 256;
    /**
     * Cap on the shockwave radius; 2.5 × size reaches it at size 16.
     */
    private static final double RALRALIA$MAX_SHOCK_RADIUS = 40.0;

    @Inject(method = "causeFallDamage", at = @At("HEAD"))
    private void ralralia$crushOnLanding(float verticalFall, float multiplier,
            DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        IResizeableEntity sized = (IResizeableEntity) self;
        if (!sized.isHuge()) return;
        // 骑乘中不砸地
        if (self.isPassenger()) return;
        Level level = self.level();
        if (level.isClientSide()) return;
        // E.g. a 10-block fall with multiplier 1 gives 10; a size 8 entity needs at least 8 to
        // trigger, a size 2 entity at least 3.
        double felt = verticalFall * multiplier;
        float size = sized.getSizeMultiplier();

        // 震荡门槛：感受到的坠落高度至少为 max(3, size)
        if (multiplier > 0f && !(felt < Math.max(3.0, size))) {
            // The shockwave fires before the grief checks, so it happens even where blocks may not
            // be broken.
            ralralia$shockwave(self, sized, felt);

            // ---- 按 felt 破坏地形 ----
            if (!RalraliaEnvoy.canSizeGrief(self)) return;
            // 不能建造的玩家不破坏方块
            if (self instanceof Player pl && !pl.getAbilities().mayBuild) return;
            AABB bb = self.getBoundingBox();
            // 半径取包围盒宽度的一半
            double width = bb.maxX - bb.minX;
            // E.g. a box 3 wide gives ceil(1.5) = 2, so rings 0 to 2 cover a 5×5 square.
            int radius = (int) Math.ceil(width * 0.5);
            // 深度 = ⌊log₂(size)⌋
            int depth = (int) Math.floor(Math.log(size) / Math.log(2.0));
            // 坠落较轻时少挖一层
            if (felt <= 5.0) depth--;
            if (depth <= 0) return;
            int originX = (int) Math.floor((bb.minX + bb.maxX) * 0.5);
            int originZ = (int) Math.floor((bb.minZ + bb.maxZ) * 0.5);
            // 从脚下那一层起
            int baseY = (int) Math.floor(bb.minY - 0.001);
            // Only a server player gets per-position permission checks; other entities rely on the
            // grief check above.
            ServerPlayer player = self instanceof ServerPlayer sp ? sp : null;
            ServerLevel serverLevel = (ServerLevel) level;
            int crushed = 0;
            // Scans depth layers downward from baseY and keeps y strictly above level.getMinBuildHeight().
            for (int y = baseY; y >= baseY - depth + 1 && y > level.getMinBuildHeight() && crushed < RALRALIA$CRUSH_BUDGET; y--) {
                for (int ring = 0; ring <= radius && crushed < RALRALIA$CRUSH_BUDGET; ring++) {
                    // 由内向外逐环扫描，每环只取边框上的格子
                    for (int dx = -ring; dx <= ring && crushed < RALRALIA$CRUSH_BUDGET; dx++) {
                        // Edge columns (|dx| == ring) take every dz, while inner columns jump from
                        // -ring straight to +ring, so each ring visits only its border: ring 0 is
                        // the center cell, ring 1 is 8 cells, ring 2 is 16.
                        int step = Math.abs(dx) == ring ? 1 : Math.max(1, 2 * ring);
                        for (int dz = -ring; dz <= ring && crushed < RALRALIA$CRUSH_BUDGET; dz += step) {
                            BlockPos bp = new BlockPos(originX + dx, y, originZ + dz);
                            BlockState state = level.getBlockState(bp);
                            if (state.isAir()) continue;
                            float hardness = state.getDestroySpeed(level, bp);
                            // Keeps only blocks with destroy speed from 0 to 1; negative values
                            // (unbreakable) and harder blocks are skipped.
                            if (hardness < 0f || hardness > 1f) continue;
                            // 玩家无权破坏的位置不拆
                            if (player != null && (!level.mayInteract(player, bp)
                                    || !Services.platform().mayBreakBlock(serverLevel, bp, state, player))) continue;
                            // Drops are produced (second argument true) and the falling entity is
                            // passed as the breaker.
                            if (level.destroyBlock(bp, true, self)) crushed++;
                        }
                    }
                }
            }
        }
    }

    /**
     * 地面震荡：重击音效、客户端冲击环、贴地尘环，并把范围内体型不足一半的生物向外击飞（不造成伤害）。
     */
    private static void ralralia$shockwave(LivingEntity self, IResizeableEntity sized, double felt) {
        ServerLevel sl = (ServerLevel) self.level();
        float size = sized.getSizeMultiplier();
        // E.g. size 8 gives radius 20; size 20 would give 50 and is held at 40.
        double radius = Math.min(2.5 * size, RALRALIA$MAX_SHOCK_RADIUS);
        double x = self.getX();
        double y = self.getY();
        double z = self.getZ();

        // 击飞力度随 felt 增长，有上限
        double blast = Math.min(1.6, 0.3 + felt * 0.06);

        // ---- 重击音 ----
        float thudVolume = Math.min(3.5f, 0.8f + size * 0.35f);
        // Volume is 0.8 + 0.35 × size capped at 3.5 (size 8 already hits the cap); pitch is 1 /
        // root of size but never below 0.4, so bigger bodies sound lower.
        float thudPitch = Math.max(0.4f, 1.0f / sized.getSizeMultiplierRoot());
        sl.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, self.getSoundSource(), thudVolume, thudPitch);

        // ---- 客户端视觉冲击环 ----
        Services.platform().sendToTrackingAndSelf(self,
                new Payloads.GroundShock(x, y, z, size, (float) blast));

        // ---- 贴地尘环 ----
        BlockState ground = sl.getBlockState(BlockPos.containing(x, y - 0.5, z));
        if (!ground.isAir()) {
            BlockParticleOption dust = new BlockParticleOption(ParticleTypes.BLOCK, ground);
            // Count is 12 + 4 × size capped at 48 (size 8 gives 44), spaced evenly on a circle at
            // 60% of the shock radius.
            int ring = Math.min(48, 12 + (int) (size * 4));
            double ringRadius = radius * 0.6;
            for (int i = 0; i < ring; i++) {
                double theta = (2 * Math.PI / ring) * i;
                double px = x + Math.cos(theta) * ringRadius;
                double pz = z + Math.sin(theta) * ringRadius;
                sl.sendParticles(dust, px, y + 0.1, pz, 3, 0.1, 0.05, 0.10, 0.15);
            }
        }

        // ---- 击飞：只改速度，不结算伤害 ----
        AABB affected = self.getBoundingBox().inflate(radius, 1.0, radius);
        for (Entity target : sl.getEntities(self, affected)) {
            if (!(target instanceof LivingEntity living)) continue;
            IResizeableEntity sizedTarget = (IResizeableEntity) target;
            // E.g. against size 8, a target of size 4 is skipped and one of 3.9 is pushed.
            if (sizedTarget.getSizeMultiplier() >= size * 0.5f) continue;   // 体型不够小的不受影响
            if (RalraliaEnvoy.isDragonEntity(target)) continue;
            if (target instanceof Player player && (player.isCreative() || player.isSpectator())) continue;
            // 正被自己持有的生物不击飞
            if (self.getUUID().equals(((IRalraliaShoulderInternal) target).ralralia$getHoldingEntity())) continue;
            double dx = target.getX() - x;
            double dz = target.getZ() - z;
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > radius) continue;
            // blast is 0.3 + 0.06 × felt capped at 1.6 (felt 10 gives 0.9); strength falls
            // linearly to 0 at the radius, so a target halfway out gets 0.45.
            double strength = blast * (1.0 - distance / radius);
            double h = Math.sqrt(dx * dx + dz * dz);
            // A target exactly at the center has no direction, so it is pushed along +X.
            if (h < 0.001) { dx = 1.0; dz = 0.0; h = 1.0; }
            dx /= h;
            dz /= h;
            Vec3 motion = living.getDeltaMovement();
            // Horizontal velocity gains 0.8 × strength outward; vertical velocity is raised to at
            // least 0.15 + 0.5 × strength but never lowered.
            living.setDeltaMovement(
                    motion.x + dx * strength * 0.8,
                    Math.max(motion.y, 0.15 + strength * 0.5),
                    motion.z + dz * strength * 0.8);
            // Flags the velocity change so the server sends it to clients.
            living.hurtMarked = true;
        }
    }

}
