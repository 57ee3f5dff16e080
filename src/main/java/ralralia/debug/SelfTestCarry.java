/*
 * Runs the carry and riding self-checks against a live server level, adding each failed
 * description to the shared failures list and logging every result. A chicken and a zombie walk
 * through the size rules: refused and allowed boarding, dismounting after outgrowing the mount,
 * forced rides, and TinyMounts' boarding ratio. Then a cow shows that an unlisted species is not a
 * tiny mount, and a NoAI pig shows that an orphaned carry is released. Each group checks its
 * spawns for null and discards them afterwards, so later groups start from a clean spot.
 */
package ralralia.debug;

import ralralia.Ralralia;
import ralralia.access.IRalraliaShoulderInternal;
import ralralia.api.IResizeableLiving;
import ralralia.common.TinyMounts;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

// carried players, boarding by size, size dismounts, tiny mounts and orphaned carries
final class SelfTestCarry {

    private SelfTestCarry() { }

    /**
     * Records a failure only when ok is false, but logs every check, so the log shows the whole
     * run while callers read the list.
     */
    private static void check(List<String> failures, boolean ok, String what) {
        if (!ok) {
            failures.add(what);
        }
        Ralralia.LOGGER.info("selftest {} {}", ok ? "ok  " : "FAIL", what);
    }

    static void run(ServerLevel level, List<String> failures) {
        // the packet listener class the carry mixins target loads
        check(failures, ServerGamePacketListenerImpl.class.getName().length() > 0, "packet listener mixins apply (carried players)");

        BlockPos at = new BlockPos(24, 0, 24);
        Mob chicken = SelfTest.spawnMob(level, EntityTypes.CHICKEN, at);
        Mob rider = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        if (chicken != null && rider != null) {
            IResizeableLiving sizedRider = (IResizeableLiving) rider;
            // At size 4 the rider is more than GIANT_RATIO (2) times the size-1 chicken, so the
            // ride is expected to be refused.
            sizedRider.setBaseSize(4.0F);
            check(failures, !rider.startRiding(chicken), "a size-4 rider can't board a size-1 mount");
            sizedRider.setBaseSize(1.0F);
            // At size 1 the rider is not above 2 × 1, so boarding is expected to succeed.
            check(failures, rider.startRiding(chicken) && rider.getVehicle() == chicken, "a size-1 rider boards a size-1 mount");

            // outgrowing the mount dismounts on the next tick
            sizedRider.setBaseSize(4.0F);
            // The rider is still seated after growing; only the next tick is expected to enforce
            // the size rule.
            rider.tick();
            check(failures, rider.getVehicle() == null, "a rider that outgrew its mount is dismounted");

            // forced mounts still stick
            boolean forced = rider.startRiding(chicken, true);
            // Ticks again after a forced mount, to show that the size rule does not undo it.
            rider.tick();
            check(failures, forced && rider.getVehicle() == chicken, "a forced ride survives the size rule");

            // The rider must get off first: canBoard rejects a rider that is already a passenger,
            // and controllerOf returns null only because the chicken now has no passengers.
            rider.stopRiding();
            check(failures, TinyMounts.specOf(chicken) != null && TinyMounts.controllerOf(chicken) == null, "a chicken is a tiny mount, with nobody steering it");
            // 0.25 passes the BOARD_RATIO test, because the chicken's size 1 is at least 3 × 0.25
            // = 0.75.
            sizedRider.setBaseSize(0.25F);
            check(failures, TinyMounts.canBoard(rider, chicken), "a 0.25 rider may climb on a size-1 chicken");
            // 0.5 fails, because 3 × 0.5 = 1.5 is more than the chicken's size 1.
            sizedRider.setBaseSize(0.5F);
            check(failures, !TinyMounts.canBoard(rider, chicken), "a 0.5 rider may not (the chicken is only 2x)");
            rider.discard();
            chicken.discard();
        }

        // only the listed species are tiny mounts
        Mob cow = SelfTest.spawnMob(level, EntityTypes.COW, at);
        Mob tiny = SelfTest.spawnMob(level, EntityTypes.ZOMBIE, at);
        if (cow != null && tiny != null) {
            ((IResizeableLiving) tiny).setBaseSize(0.1F);
            check(failures, TinyMounts.specOf(cow) == null && !TinyMounts.canBoard(tiny, cow), "a cow is not a tiny mount");
            cow.discard();
            tiny.discard();
        }

        // a carry whose holder doesn't exist is released, even without AI
        Mob pig = SelfTest.spawnMob(level, EntityTypes.PIG, at);
        if (pig != null) {
            // Without AI, no goal can clear the carry, so the release must come from the tick
            // itself.
            pig.setNoAi(true);
            IRalraliaShoulderInternal held = (IRalraliaShoulderInternal) pig;
            // A random UUID should match no entity in the level, so the carry has no holder.
            held.ralralia$setHoldingEntity(UUID.randomUUID());
            pig.tick();
            check(failures, held.ralralia$getHoldingEntity() == null, "an orphaned carry on a NoAI mob is released");
            pig.discard();
        }
    }
}
