package ralralia.common;

import ralralia.api.IResizeableEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tiny entities meeting small blocks: pressure plates, buttons, levers and
 * signs become solid for them, and a released pressure plate throws tiny
 * entities standing on it upward.
 */
public final class TinyBlocks {

    private TinyBlocks() {
    }

    /** Client side uses the synced server setting, server side its own config. */
    private static boolean enabled(Entity entity) {
        return entity.level().isClientSide()
                ? SyncedSettings.smallBlockCollision()
                : RalraliaConfig.INSTANCE.general.smallBlockCollision;
    }

    /**
     * True when {@code block} is a pressure plate, button, lever or sign and
     * {@code entity} is a tiny, non-spectating living entity with small-block
     * collision enabled.
     */
    public static boolean solidFor(Block block, Entity entity) {
        if (!(block instanceof BasePressurePlateBlock)
                && !(block instanceof ButtonBlock)
                && !(block instanceof LeverBlock)
                && !(block instanceof SignBlock)) {
            return false;
        }
        return entity instanceof LivingEntity && !entity.isSpectator()
                && ((IResizeableEntity) entity).isTiny() && enabled(entity);
    }

    /** How hard each kind of pressure plate throws, chosen by its registry path. */
    private static double spring(Block block) {
        String id = BuiltInRegistries.BLOCK.getKey(block).getPath();
        // Order matters. The weighted plates are checked before "stone", so any other path
        // containing "stone" gets 1.00 and the rest get 0.65.
        if (id.contains("heavy_weighted")) return 1.20;
        if (id.contains("light_weighted")) return 0.85;
        if (id.contains("stone")) return 1.00;
        return 0.65;
    }

    /**
     * A pressure plate at {@code pos} was released. On the server, with
     * small-block collision on, tiny living entities standing on it are thrown
     * upward and a spring sound plays.
     */
    public static void plateReleased(Level level, BlockPos pos, Block block) {
        // Only the server throws entities, and it goes by its own config rather than the synced
        // value.
        if (!(level instanceof ServerLevel serverLevel) || !RalraliaConfig.INSTANCE.general.smallBlockCollision) {
            return;
        }
        // Covers the plate's block column up to a quarter block high.
        AABB box = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 0.25, pos.getZ() + 1);
        double spring = spring(block);
        boolean fired = false;
        for (LivingEntity hit : serverLevel.getEntitiesOfClass(LivingEntity.class, box,
                e -> !e.isSpectator() && ((IResizeableEntity) e).isTiny() && !e.isPassenger())) {
            // The floor of 0.03 keeps 0.25 / scale finite for extremely small or zero sizes.
            float scale = Math.max(0.03f, ((IResizeableEntity) hit).getSizeMultiplier());
            // Lift = 0.55 × spring, stronger for smaller entities, clamped to 0.8–1.6×.
            double lift = 0.55 * spring * Math.max(0.8, Math.min(1.6, Math.sqrt(0.25 / scale)));
            // Small random sideways nudge.
            double dx = (serverLevel.getRandom().nextDouble() - 0.5) * 0.08;
            double dz = (serverLevel.getRandom().nextDouble() - 0.5) * 0.08;
            Vec3 vel = hit.getDeltaMovement();
            // An entity already rising faster keeps its own upward speed.
            hit.setDeltaMovement(vel.x + dx, Math.max(vel.y, lift), vel.z + dz);
            // Clears any fall built up before the throw.
            hit.resetFallDistance();
            hit.hurtMarked = true; // send the new velocity to the client
            fired = true;
        }
        // Plays one sound per release, however many entities were thrown.
        if (fired) {
            serverLevel.playSound(null, pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5,
                    SoundEvents.SLIME_BLOCK_STEP, SoundSource.BLOCKS, 0.5f, 1.6f);
        }
    }

}
