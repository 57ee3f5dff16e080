package ralralia.mixin;

import ralralia.access.IRalraliaEntityInternal;
import ralralia.api.IResizeableEntity;
import ralralia.common.BodyFit;
import ralralia.common.CollateralBreaking;
import ralralia.common.GiantExtents;
import ralralia.common.Movement;
import ralralia.common.RalraliaAdvancements;
import ralralia.common.RalraliaConfig;
import ralralia.common.RalraliaEnvoy;
import ralralia.common.SizeAttributes;
import ralralia.common.SyncedSettings;
import ralralia.network.SizeSync;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives every entity its size: base × potion × item, clamped by the config. The body follows the
 * size: a change refits the box and eye height, and on the server it sets the size attributes,
 * tells the clients, breaks the terrain a growing body newly fills, grants the size advancements and finds a
 * player's body room.
 */
@Mixin(Entity.class)
public abstract class MixinEntitySize implements IResizeableEntity, IRalraliaEntityInternal {
    @Unique private float ralralia$base = 1.0F;
    @Unique private float ralralia$baseDest = 1.0F;
    @Unique private float ralralia$potion = 1.0F;
    @Unique private float ralralia$item = 1.0F;
    @Unique private boolean ralralia$initialized;
    @Unique private int ralralia$settleTicks;
    /** The size the body was last fitted to. */
    @Unique private float ralralia$applied = 1.0F;

    @Unique
    private Entity ralralia$self() {
        return (Entity) (Object) this;
    }

    /**
     * The size for a base: on a client the server's range bounds it (the server sends the size
     * itself); on the server the general range, the class limits and the per-entity caps do.
     */
    @Unique
    private float ralralia$sizeFor(float base) {
        Entity self = ralralia$self();
        if (self.level() != null && self.level().isClientSide()) {
            return Mth.clamp(base * ralralia$potion * ralralia$item, SyncedSettings.minSize(), SyncedSettings.maxSize());
        }
        RalraliaConfig cfg = RalraliaConfig.INSTANCE;
        RalraliaConfig.General general = cfg.general;
        RalraliaConfig.SizeLimit limits = cfg.sizeLimit;
        double size = Mth.clamp(base, general.minEntityBaseSize, general.maxEntityBaseSize) * ralralia$potion * ralralia$item;
        size = Mth.clamp(size, general.minEntitySize, general.maxEntitySize);
        // 0 means no limit on that side.
        double min = 0;
        double max = 0;
        if (self instanceof Player) {
            min = limits.minPlayerSize;
            max = limits.maxPlayerSize;
        } else if (self instanceof LivingEntity living && RalraliaEnvoy.isMonster(living)) {
            min = limits.minMonsterSize;
        } else if (self instanceof LivingEntity living && RalraliaEnvoy.isAnimal(living)) {
            min = limits.minAnimalSize;
            max = limits.maxAnimalSize;
        }
        if (min > 0) size = Math.max(size, min);
        if (max > 0) size = Math.min(size, max);
        if (!limits.maxOverrides.isEmpty()) {
            var id = EntityType.getKey(self.getType());
            Double cap = limits.maxOverrides.get(id.toString());
            if (cap == null) cap = limits.maxOverrides.get(id.getPath());
            if (cap != null) size = Math.min(size, cap);
        }
        return (float) size;
    }

    @Override
    public float getSizeMultiplier() {
        return ralralia$sizeFor(ralralia$base);
    }

    @Override
    public float getSizeMultiplierRoot() {
        return (float) Math.sqrt(getSizeMultiplier());
    }

    @Override
    public float getSizeMovementMultiplier() {
        return Movement.speedMultiplier(getSizeMultiplier(), isWeighted());
    }

    @Override
    public boolean isTiny() {
        return getSizeMultiplier() <= 0.25F;
    }

    @Override
    public boolean isExtraTiny() {
        return getSizeMultiplier() <= 0.125F;
    }

    @Override
    public boolean isHuge() {
        return getSizeMultiplier() >= 4.0F;
    }

    /** No body moves by the weighted curves unless something makes it weighted. */
    @Override
    public boolean isWeighted() {
        return false;
    }

    @Override
    public boolean isSticky() {
        return ralralia$self() instanceof LivingEntity living
                && (living.getMainHandItem().is(Items.SLIME_BALL) || living.getOffhandItem().is(Items.SLIME_BALL));
    }

    @Override
    public boolean ralralia$isSizeInitialized() {
        return ralralia$initialized;
    }

    @Override
    public void ralralia$setSizeInitialized(boolean initialized) {
        ralralia$initialized = initialized;
    }

    @Override
    public float ralralia$getSizeBaseMultiplier() {
        return ralralia$base;
    }

    @Override
    public void ralralia$setSizeBaseMultiplier(float base) {
        ralralia$base = base;
    }

    @Override
    public float ralralia$getSizeBaseDestMultiplier() {
        return ralralia$baseDest;
    }

    @Override
    public void ralralia$setSizeBaseDestMultiplier(float base) {
        ralralia$baseDest = base;
    }

    @Override
    public float ralralia$getSizePotionMultiplier() {
        return ralralia$potion;
    }

    @Override
    public void ralralia$setSizePotionMultiplier(float potion) {
        ralralia$potion = potion;
    }

    @Override
    public float ralralia$getSizeItemMultiplier() {
        return ralralia$item;
    }

    @Override
    public void ralralia$setSizeItemMultiplier(float item) {
        ralralia$item = item;
    }

    @Override
    public void ralralia$setAppliedSize(float size) {
        ralralia$applied = size;
    }

    @Override
    public float ralralia$getEffectiveDestSize() {
        return ralralia$sizeFor(ralralia$baseDest);
    }

    @Override
    public int ralralia$getSettleTicks() {
        return ralralia$settleTicks;
    }

    @Override
    public void ralralia$setSettleTicks(int ticks) {
        ralralia$settleTicks = ticks;
    }

    /**
     * Fits the body to a changed size. Called when the base is set, and each tick for the changes
     * that come from effects, items and the config.
     */
    @Override
    public void ralralia$applySize() {
        Entity self = ralralia$self();
        float size = getSizeMultiplier();
        float old = ralralia$applied;
        if (size == old) return;
        AABB oldBox = self.getBoundingBox();
        self.refreshDimensions();
        if (self.level().isClientSide() || !(self instanceof LivingEntity living)) return;
        SizeAttributes.applyForSize(living, size);
        SizeSync.broadcast(living);
        if (size > old && !RalraliaEnvoy.isGrowthBurstSuppressed()) CollateralBreaking.growthBurst(living, oldBox);
        if (self instanceof ServerPlayer player) {
            RalraliaAdvancements.onPlayerSize(player, size);
            // A resize that fits the body itself (a shrink to fit, a spawn or starter size) holds the burst back.
            if (!RalraliaEnvoy.isGrowthBurstSuppressed()) BodyFit.settle(player);
        }
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void ralralia$tickSize(CallbackInfo ci) {
        ralralia$applySize();
    }

    @Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
    private void ralralia$scaleDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        float size = getSizeMultiplier();
        if (size != 1.0F) cir.setReturnValue(cir.getReturnValue().scale(size));
    }

    /** The box now matches the size; a giant's extents are remembered for box searches. */
    @Inject(method = "refreshDimensions", at = @At("TAIL"))
    private void ralralia$fitted(CallbackInfo ci) {
        ralralia$applied = getSizeMultiplier();
        GiantExtents.report(ralralia$self());
    }
}
