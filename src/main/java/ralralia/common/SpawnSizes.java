package ralralia.common;

import ralralia.access.IRalraliaEntityInternal;
import ralralia.api.IResizeableEntity;
import ralralia.api.IResizeableLiving;
import ralralia.effect.ResizingEffect;
import ralralia.network.SizeSync;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * First-time size initialisation and size inheritance.
 */
public final class SpawnSizes {
    private SpawnSizes() {
    }

    /** Rolls and applies a fresh base size the first time a living entity joins the world. Idempotent. */
    public static void initIfNeeded(final LivingEntity entity) {
        final IRalraliaEntityInternal mixin = (IRalraliaEntityInternal) entity;
        if (mixin.ralralia$isSizeInitialized()) {
            return;
        }
        // The flag is set before the early returns, so dragons and normal or invalid rolls are
        // also marked and never rolled again.
        mixin.ralralia$setSizeInitialized(true);

        // Dragons are never given a spawn size.
        if (RalraliaEnvoy.isDragonEntity(entity)) {
            return;
        }

        final float base = entity instanceof Player ? RalraliaEnvoy.getNewBasePlayerSize()
                : RalraliaEnvoy.getNewBaseEntitySize(entity);
        // Nothing to apply for an invalid or normal size.
        if (RalraliaEnvoy.isInvalidSize(base) || base == 1.0F) {
            return;
        }
        // A grown newcomer is fitted to the space around it and starts at full health.
        RalraliaEnvoy.withoutGrowthBurst(() -> {
            ((IResizeableLiving) entity).setBaseSize(base);
            // Only growth is fitted and healed; a shrunk newcomer keeps its health as it is.
            if (!(base <= 1.0F)) {
                BodyFit.shrinkToFit(entity, base);
                entity.setHealth(entity.getMaxHealth());
            }
        });
    }

    /**
     * Transfers the size state from {@code from} to {@code to}; the potion multiplier follows
     * {@code to}'s own effects.
     */
    public static void inherit(final LivingEntity from, final LivingEntity to) {
        final IRalraliaEntityInternal fromMixin = (IRalraliaEntityInternal) from;
        final IRalraliaEntityInternal toMixin = (IRalraliaEntityInternal) to;

        toMixin.ralralia$setSizeBaseMultiplier(fromMixin.ralralia$getSizeBaseMultiplier());
        toMixin.ralralia$setSizeBaseDestMultiplier(fromMixin.ralralia$getSizeBaseDestMultiplier());
        toMixin.ralralia$setSizePotionMultiplier(ResizingEffect.combinedMultiplier(to, null));
        toMixin.ralralia$setSizeItemMultiplier(fromMixin.ralralia$getSizeItemMultiplier());
        // The flag travels too, so initIfNeeded does not roll a fresh size over the inherited one.
        toMixin.ralralia$setSizeInitialized(fromMixin.ralralia$isSizeInitialized());

        to.refreshDimensions();
        // On the client the copy is all; attributes, health and the broadcast are handled on the
        // server alone.
        if (to.level().isClientSide()) {
            return;
        }
        final float size = ((IResizeableEntity) to).getSizeMultiplier();
        SizeAttributes.applyForSize(to, size);
        // At normal size the health carried over is left alone.
        if (size != 1.0F) {
            to.setHealth(to.getMaxHealth());
        }
        SizeSync.broadcast(to);
    }
}
