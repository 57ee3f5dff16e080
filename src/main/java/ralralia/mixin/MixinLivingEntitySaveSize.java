/*
 * Appends the size fields to the entity's NBT after vanilla saving and restores them after vanilla
 * loading. Saving writes the potion multiplier recomputed from current effects, not the stored
 * field. Loading fills defaults for absent keys, sets the base to the destination size, sanitizes
 * the values and recomputes the potion multiplier. It then refreshes dimensions and records the
 * resulting applied size.
 */
package ralralia.mixin;

import ralralia.access.IRalraliaEntityInternal;
import ralralia.api.IResizeableEntity;
import ralralia.effect.ResizingEffect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 将体型状态（{@link IRalraliaEntityInternal}）写入和读取实体的存档。
 *
 * <p>读档时基础体型直接取目标体型，药水倍率按当前效果通过 {@link ResizingEffect} 重新计算，
 * 写完字段后刷新一次碰撞箱。</p>
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntitySaveSize {

    @Inject(method = "addAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("RETURN"))
    private void ralralia$saveSize(CompoundTag compound, CallbackInfo ci) {
        IRalraliaEntityInternal self = (IRalraliaEntityInternal)(Object) this;
        compound.putFloat("ralralia.sizeBase", self.ralralia$getSizeBaseMultiplier());
        compound.putFloat("ralralia.sizeBaseDest", self.ralralia$getSizeBaseDestMultiplier());
        // Loading ignores this stored value and recomputes it from effects again.
        compound.putFloat("ralralia.sizePotion", ralralia$currentPotion());
        compound.putFloat("ralralia.sizeItem", self.ralralia$getSizeItemMultiplier());
        compound.putBoolean("ralralia.sizeInit", self.ralralia$isSizeInitialized());
    }

    @Inject(method = "readAdditionalSaveData(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("RETURN"))
    private void ralralia$loadSize(CompoundTag compound, CallbackInfo ci) {
        // 旧存档无此 key——跳过
        if (!compound.contains("ralralia.sizeBase")) return;

        float base = compound.getFloat("ralralia.sizeBase");
        // Missing keys fall back: the destination to the loaded base, potion and item to 1, and
        // the initialized flag to true.
        float baseDest = compound.contains("ralralia.sizeBaseDest")
                ? compound.getFloat("ralralia.sizeBaseDest") : base;
        float potion = compound.contains("ralralia.sizePotion")
                ? compound.getFloat("ralralia.sizePotion") : 1.0f;
        float item = compound.contains("ralralia.sizeItem")
                ? compound.getFloat("ralralia.sizeItem") : 1.0f;
        boolean initialized = !compound.contains("ralralia.sizeInit")
                || compound.getBoolean("ralralia.sizeInit");

        ralralia$apply(base, baseDest, potion, item, initialized);
    }

    private float ralralia$currentPotion() {
        return ResizingEffect.combinedMultiplier((LivingEntity)(Object) this, null);
    }

    /**
     * 统一写回读档得到的体型字段，然后刷新碰撞箱并记录已应用的体型。
     */
    private void ralralia$apply(float base, float baseDest, float potion, float item, boolean initialized) {
        IRalraliaEntityInternal self = (IRalraliaEntityInternal)(Object) this;
        LivingEntity living = (LivingEntity)(Object) this;

        // Base and destination both come from baseDest, so a loaded entity starts at its target
        // size with no transition in progress.
        self.ralralia$setSizeBaseMultiplier(ralralia$sane(baseDest));
        self.ralralia$setSizeBaseDestMultiplier(ralralia$sane(baseDest));
        self.ralralia$setSizePotionMultiplier(ralralia$currentPotion());  // 按当前效果重算，不取 NBT 中的值
        self.ralralia$setSizeItemMultiplier(ralralia$sane(item));
        self.ralralia$setSizeInitialized(initialized);

        // 字段替换完后刷新一次碰撞箱
        living.refreshDimensions();

        // Read after refreshDimensions, so the recorded value matches the multiplier the new
        // fields produce.
        self.ralralia$setAppliedSize(((IResizeableEntity) living).getSizeMultiplier());
    }

    /**
     * E.g. 0.5 stays 0.5; 0, -2, NaN (which fails v > 0) and infinity all become 1.
     */
    private static float ralralia$sane(float v) {
        // NaN、非正数、无穷大一律当作 1.0
        return v > 0 && !Float.isInfinite(v) ? v : 1.0f;
    }

}
